/*
 * Accessors of the shared objects the native screens take. Only analytics() has a body, so an
 * implementation need not supply it.
 */
package ru.quarevio

import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationStorage

/** What the native app's screens share, made once by the application. */
interface AppComponent {
    fun profileOrderRepository(): ProfileOrderRepository
    fun userSession(): UserSession
    fun analyticsTracker(): AnalyticsTracker
    fun notificationsCountUseCase(): NotificationsCountUseCase
    fun appViewModel(): AppViewModel
    fun sessionProvider(): SessionProvider
    fun authHandler(): AuthHandler
    fun featureConfig(): FeatureConfig
    fun settingsStore(): SettingsStore
    fun errorTracker(): ErrorTracker
    fun clickhouseTracker(): ClickhouseTracker
    fun cityStorage(): CityStorage
    fun presetRecommendationStorage(): PresetRecommendationStorage
    /** The older screens' product analytics. */
    fun analytics(): Analytics = object : Analytics {}
    fun chatDependencies(): ChatDependencies
}
