package ru.quarevio

/** What the about page takes from the activity that holds it. */
interface AboutAppDependencies : ModuleComponent {
    fun errorTracker(): ErrorTracker
    fun aboutAppRouter(): AboutAppRouter
    fun buildInfo(): BuildInfo
    fun appInfo(): AppInfo
    fun resourceProvider(): ResourceProvider
    fun legalLinks(): LegalLinks
    fun analyticsTracker(): AnalyticsTracker
}
