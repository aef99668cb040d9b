package ru.quarevio

/** What the notification settings screen takes from the parent fragment, activity or application that holds it. */
interface SettingsDependencies : ModuleComponent {
    fun settingsInteractor(): SettingsInteractor
    fun settingsRouter(): Router
    fun analyticsTracker(): AnalyticsTracker
    fun errorTracker(): ErrorTracker
}
