package ru.quarevio

import javax.inject.Provider
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationStorage

/** The native app's component over the objects the application makes; one version checker for all. */
class AppComponentImpl(
    private val profileOrderRepository: ProfileOrderRepository,
    private val userSession: UserSession,
    private val analyticsTracker: AnalyticsTracker,
    private val notificationsCountUseCase: NotificationsCountUseCase,
    private val appViewModel: AppViewModel,
    private val sessionProvider: SessionProvider,
    private val authHandler: AuthHandler,
    private val featureConfig: FeatureConfig,
    private val settingsStore: SettingsStore,
    private val errorTracker: ErrorTracker,
    private val clickhouseTracker: ClickhouseTracker,
    private val cityStorage: CityStorage,
    private val presetRecommendationStorage: PresetRecommendationStorage,
    private val chatDependencies: Lazy<ChatDependencies>,
    /** The app's link converter, which the deep-link screens take. */
    val deepLinkConverterProvider: Provider<DeepLinkParser>,
    private val deepLinkManager: Lazy<DeepLinkHandler>,
) : AppComponent {

    private val appVersionChecker by lazy { AppVersionChecker(authHandler, analyticsTracker, settingsStore) }

    val appVersionCheckerProvider: Provider<AppVersionChecker> = Provider { appVersionChecker }

    override fun profileOrderRepository() = profileOrderRepository
    override fun userSession() = userSession
    override fun analyticsTracker() = analyticsTracker
    override fun notificationsCountUseCase() = notificationsCountUseCase
    override fun appViewModel() = appViewModel
    override fun sessionProvider() = sessionProvider
    override fun authHandler() = authHandler
    override fun featureConfig() = featureConfig
    override fun settingsStore() = settingsStore
    override fun errorTracker() = errorTracker
    override fun clickhouseTracker() = clickhouseTracker
    override fun cityStorage() = cityStorage
    override fun presetRecommendationStorage() = presetRecommendationStorage
    override fun chatDependencies() = chatDependencies.value

    /** The app's deep links, made on first use. */
    fun deepLinkManager(): DeepLinkHandler = deepLinkManager.value

    /** The settings kept between launches, which the deep-link trampoline reads and writes. */
    fun commonPreferences() = settingsStore

    /** The remote flags (force_return_to_old_app). */
    fun remoteConfig(): KeyValueStorage = featureConfig

    /** The open AppActivity, whose sign-in screen a link back to this app clears; null while none is open. */
    val forceLoginDispatcherProvider: Provider<AppNavigator?> = Provider { appViewModel.activityRef?.get() as? AppNavigator }
}
