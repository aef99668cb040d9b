/*
 * Serves as the single object behind every dependencies interface that AppActivity's screens ask
 * for. Chat dependencies are delegated wholesale to the component. The trackers, session, city
 * storage and config come from the component. Repositories, interactors and clients are built anew
 * on every call over the application's network client. The routers are all one lazily made
 * AppScreensRouter.
 */
package ru.quarevio

import androidx.core.app.NotificationManagerCompat
import ru.quarevio.client.MainApplication
import ru.quarevio.client.MainApplication.PreferencesCredentialStore
import ru.quarevio.client.R
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.features.settings.domain.SettingsInteractorImpl
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppDrawerNavigator
import ru.quarevio.client.modules.activities.AppPaywallRouter
import ru.quarevio.client.modules.activities.AppScreensRouter
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.shared.albums.datasource.remote.AlbumsRemoteDataSourceImpl
import ru.quarevio.shared.albums.internal.AlbumsRepositoryImpl
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.account.reviews.internal.ReviewsOnClientUseCaseImpl
import ru.quarevio.shared.albums.internal.InMemoryAlbumsSource

/** Hands AppActivity's screens their dependencies, each from the app's component; [activity] routes them. */
class ModuleBinder(val component: AppComponent, private val activity: AppActivity) :
    XClientDependencies,
    CreateOrderDependencies,
    ChatDependencies by component.chatDependencies(),
    TutorialsDependencies,
    SearchDependencies,
    NewOrderDependencies,
    AppFiltersDependencies,
    InfoDependencies,
    UtilsDependencies,
    StoriesDependencies,
    AppVersionDependencies,
    MainDependencies,
    TabBarDependencies,
    UserRegistrationDependencies,
    MyOrdersDependencies,
    OrderInfoDependencies,
    YourOrdersDependencies,
    ProfileDependencies,
    NotificationDependencies,
    BonusesDependencies,
    AlbumDependencies,
    ProfileGalleryDependencies,
    SettingsDependencies,
    PaywallDependencies,
    NavigationDrawerDependencies,
    AccountReviewsDependencies,
    AboutAppDependencies,
    LicensesDependencies {

    /**
     * This is read through the activity on each access. It throws ClassCastException if the
     * application is not a MainApplication.
     */
    private val app get() = activity.application as MainApplication
    /**
     * Made on first use and then shared by router(), galleryRouter(), settingsRouter(),
     * aboutAppRouter() and licensesRouter(), so they all route through one instance tied to this
     * activity.
     */
    private val router by lazy { AppScreensRouter(activity) }

    /**
     * One remote source is shared by the outer repository and the inner AlbumsRepositoryImpl. A
     * new InMemoryAlbumsSource is made per call, so nothing it holds carries over to the next
     * call.
     */
    override fun albumRepository(): AlbumRepository = AlbumsRemoteDataSourceImpl(app.networkClient()).let {
        AlbumRepositoryImpl(it, AlbumsRepositoryImpl(InMemoryAlbumsSource(), it))
    }

    override fun router(): Router = router

    /**
     * This builds a fresh in-memory source and remote source on each call, separate from those of
     * albumRepository().
     */
    override fun albumsRepository(): AlbumsRepository =
        AlbumsRepositoryImpl(InMemoryAlbumsSource(), AlbumsRemoteDataSourceImpl(app.networkClient()))

    override fun galleryRouter(): GalleryRouter = router

    override fun settingsRouter(): Router = router

    /**
     * The toggle asks the system on every isGranted() call. It therefore follows the user turning
     * notifications on or off after the interactor was made.
     */
    override fun settingsInteractor(): SettingsInteractor = SettingsInteractorImpl(
        app.networkClient(), app.notificationsDispatcher,
        object : FeatureToggle {
            override fun isGranted() = NotificationManagerCompat.from(app).areNotificationsEnabled()
        },
        PreferencesCredentialStore(app),
    )

    override fun analyticsTracker(): AnalyticsTracker = component.analyticsTracker()

    override fun errorTracker(): ErrorTracker = component.errorTracker()

    override fun navigationDrawerNavigator(): NavigationDrawerNavigator = AppDrawerNavigator(activity)

    override fun userSession(): UserSession = component.userSession()

    /**
     * The same network client reaches the remote source twice: wrapped in LegacyNetworkClient and
     * as itself. The in-memory storage is new per call.
     */
    override fun ordersRepository(): OrdersRepository = LegacyNetworkClient(app.networkClient()).let {
        OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(it, app.networkClient()))
    }

    override fun cityStorage(): CityStorage = component.cityStorage()

    override fun notificationsCountUseCase(): NotificationsCountUseCase = component.notificationsCountUseCase()

    override fun analytics(): Analytics = object : Analytics {}

    override fun resourceProvider(): ResourceProvider = AndroidResourceProvider(app)

    override fun errorHandler(): ErrorHandler = ErrorHandler { ErrorLogger.log(it) }

    override fun featuresInteractor(): FeaturesInteractor = object : FeaturesInteractor {}

    override fun paywallRouter(): PaywallRouter = AppPaywallRouter(activity)

    override fun callbackClient(): CallbackClient = CommandCallbackClient(app.networkClient())

    override fun reviewsApi(): ReviewsApi = ReviewsOnClientUseCaseImpl(AccountRemoteDataSourceImpl(app.networkClient()))

    override fun navigator(): Navigator = object : Navigator {
        override fun openUrl(url: String) = activity.openUrl(url)

        // Back goes through the activity's deprecated onBackPressed(), with the warning
        // suppressed.
        @Suppress("DEPRECATION")
        override fun goBack() = activity.onBackPressed()
    }

    /**
     * The legal links all derive from the site URL string resource.
     */
    override fun legalLinks(): LegalLinks = SiteLegalLinks(app.getString(R.string.profile_site_url))

    override fun keyValueStorage(): KeyValueStorage = component.featureConfig()

    override fun aboutAppRouter(): AboutAppRouter = router

    override fun licensesRouter(): LicensesRouter = router

    override fun appInfo(): AppInfo = app.appInfo

    /** The version code that the app's package carries, with the build number of [appInfo]. */
    override fun buildInfo(): BuildInfo = object : BuildInfo {
        override fun buildNumber() = app.appInfo.buildNumber()

        // PackageInfo.versionCode is the deprecated Int form, read from the app's own package each
        // call.
        @Suppress("DEPRECATION")
        override fun versionCode() = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
    }
}

