/*
 * Sets up the process. onCreate picks the backend endpoint and builds the session, credential
 * storage, HTTP client, network engine and client. It then builds the analytics, the push
 * dispatcher, the error tracker and the app component, in that order, because each later piece
 * takes earlier ones. The chat dependencies and the deep-link manager are made lazily inside the
 * component, and the feature modules' dependency map is made on first read, after onCreate. An
 * activity counter backs isInForeground and keeps a weak reference to the resumed activity, which
 * the chat and preset routers start activities from. Nested classes hold the app info, this
 * device's push registration and the JWT credential in preferences.
 */
package ru.quarevio.client

import ru.quarevio.BackoffPolicy
import ru.quarevio.SettingsStore
import ru.quarevio.SessionProvider
import ru.quarevio.EventBus
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.account.deeplink.internal.DeeplinkLoginUseCaseImpl
import ru.quarevio.client.managers.deeplink.DeepLinkManagerImpl
import ru.quarevio.client.managers.deeplink.router.DeepLinkRouterImpl
import ru.quarevio.LifecycleRegistry
import ru.quarevio.LocalDeepLinkState
import ru.quarevio.PromoTracker
import ru.quarevio.DeepLinkHandler
import ru.quarevio.Analytics
import ru.quarevio.OrderDetailsDependencies
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.features.orderdetails.domain.OrderDetailsRepositoryImpl
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.usecases.changeorderpublish.ChangeOrderPublishUseCaseImpl
import ru.quarevio.client.usecases.repeatorder.RepeatOrderUseCaseImpl
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.AppChatDependencies
import ru.quarevio.ChatDependencies
import ru.quarevio.ChatMessageMapper
import ru.quarevio.ChatRouterImpl
import ru.quarevio.SocketHeadersProvider
import ru.quarevio.OkHttpSocketClient
import ru.quarevio.RequestContext
import ru.quarevio.WizardOldDependencies
import ru.quarevio.shared.chats.engine.RetryQueue
import ru.quarevio.shared.chats.engine.SocketConnectionManagerImpl
import ru.quarevio.shared.chats.engine.SocketHandlerImpl
import ru.quarevio.shared.chats.engine.machinery.MachineryStateDispatcher
import ru.quarevio.shared.chats.repository.ChatConnectionMonitorImpl
import ru.quarevio.shared.chats.repository.ChatRepositoryImpl
import ru.quarevio.shared.chats.repository.datasource.InMemoryChatsCache
import ru.quarevio.shared.chats.repository.remote.ChatRemoteDataSourceImpl
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.work.Configuration
import analytics.AnalyticsEventListener
import analytics.di.AnalyticsModule
import analytics.di.AndroidDriverFactory
import app.ads.AdsKey
import app.analytics2.NoOpEventHandler
import app.preferences.CommonPreferences
import com.appsflyer.AppsFlyerLib
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import app.endpoint.EndPointRegulator
import app.logging.reportException
import container.AppContainer
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import injection.ServiceInjector
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.json.Json
import logging.ClientLogger
import networkmonitor.NetworkMonitor
import permissions.SystemNotificationsPermissionProvider
import ru.quarevio.client.usecases.notificationscount.internal.NotificationsCountUseCaseImpl
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AppComponent
import ru.quarevio.AppComponentImpl
import ru.quarevio.AppInfo
import ru.quarevio.DependencyProvider
import ru.quarevio.DictionariesRepositoryProvider
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorTracker
import ru.quarevio.TokenStorageDelegate
import ru.quarevio.WeakRefHolder
import ru.quarevio.shared.clientlogger.engine.ClientLoggerEngine
import ru.quarevio.shared.errortracker.internal.ErrorTrackerImpl
import ru.quarevio.LexicalPresenter
import ru.quarevio.WizardDependencies
import ru.quarevio.WizardApplicationDependencies
import ru.quarevio.MapSuggestComponentDependencies
import ru.quarevio.WizardConfig
import ru.quarevio.client.wizard.map.MapKitViewCallback
import ru.quarevio.client.wizard.map.internal.WizardMapSuggestCallbackImpl
import ru.quarevio.android.wizard.impl.data.NetworkTagsRepository
import kotlinx.coroutines.MainScope
import ru.quarevio.AppViewModel
import ru.quarevio.FeatureConfig
import ru.quarevio.AppFeatureFlags
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.client.managers.deeplink.converter.DeepLinkConverterImpl
import javax.inject.Provider
import ru.quarevio.ProfileOrderRepository
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.AuthHandler
import ru.quarevio.ClientConfig
import ru.quarevio.ConnectivityMonitor
import ru.quarevio.ConnectionListener
import core.NetworkStateListener
import java.util.concurrent.ConcurrentHashMap
import ru.quarevio.Credential
import ru.quarevio.CredentialStore
import ru.quarevio.DependencyLocator
import ru.quarevio.BotoUploader
import ru.quarevio.FileRepositoryImpl
import ru.quarevio.FileUploader
import ru.quarevio.FilesUploaderDependencies
import ru.quarevio.client.services.filesupload.FilesUploaderImpl
import ru.quarevio.SmsCodeStore
import ru.quarevio.SmsReceiverDependencies
import ru.quarevio.ErrorReporter
import ru.quarevio.NetworkClient
import ru.quarevio.SessionHolder
import ru.quarevio.DeviceRegistrar
import ru.quarevio.FeatureToggle
import ru.quarevio.NotificationsDispatcher
import ru.quarevio.PushSessionProvider
import ru.quarevio.client.core.components.pushsenderhash.internal.PushSenderHashHolderImpl
import ru.quarevio.client.networking.NetworkJwtCredentialStorage
import di2.NotificationsModule
import ru.quarevio.client.repositories.notifications.exceptions.FirebaseException
import kotlinx.coroutines.tasks.await
import ru.quarevio.client.networking.config.EndPoint
import ru.quarevio.client.networking.config.ProductionConfig
import ru.quarevio.client.service.NotificationHelper
import ru.quarevio.shared.clickhouse.ClickhouseComponent
import ru.quarevio.shared.clickhouse.ClickhouseTracker
import ru.quarevio.shared.clickhouse.CrashlyticsLogger
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.internal.NetworkClientImpl
import ru.quarevio.shared.network.internal.engine.NetworkEngineImpl
import ru.quarevio.shared.network.internal.httpclient.ClientEngineFactory
import ru.quarevio.shared.network.internal.httpclient.HttpClientFactory
import ru.quarevio.shared.network.internal.requestbuilder.RequestBuilderDelegate
import ru.quarevio.shared.network.internal.tokenupdate.TokenUpdateDelegate
import ru.quarevio.shared.network.version.VersionCheckerImpl
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationStorage
import ru.quarevio.LoadingController
import sync.ClickhouseDbConfig
import ru.quarevio.CommandCallbackClient
import ru.quarevio.PresetRepository
import ru.quarevio.PresetDependencies
import ru.quarevio.PaywallRepository
import ru.quarevio.client.feature.preset.domain.PresetInteractorImpl
import ru.quarevio.SummaryRepository
import ru.quarevio.client.feature.preset.domain.PresetRepositoryImpl
import ru.quarevio.client.features.paywall.domain.PaywallInteractorImpl
import ru.quarevio.client.features.summaryedit.domain.SummaryRepositoryImpl
import ru.quarevio.client.repositories.orders.OrdersRepository
import user.UserManager

/**
 * The Application: builds the network engine against the endpoints in use and counts the started
 * activities.
 */
class MainApplication : Application(), AppContainer, Configuration.Provider, DependencyLocator.Holder,
    HasAndroidInjector, DictionariesRepositoryProvider, DependencyProvider {

    /**
     * It is set first in onCreate, and everything that reads currentEndpoint() depends on it.
     */
    lateinit var endPointRegulator: EndPointRegulator
    /**
     * This is the version checker over the engine. The credential storage's expire handler reads
     * it only when a token expires, after it has been set.
     */
    lateinit var authHandler: AuthHandler
    override lateinit var notificationHelper: NotificationHelper

    /** Set at start from the analytics graph (analytics/di). */
    lateinit var clickhouseTracker: ClickhouseTracker
    /**
     * It comes from the same analytics component as clickhouseTracker.
     */
    override lateinit var clickhouseDbConfig: ClickhouseDbConfig

    /** The marketing fan-out (analytics2): AppsFlyer, and Firebase once it is set up for this build. */
    lateinit var marketingAnalytics: AnalyticsEventListener
    /**
     * It is assigned in onCreate before createAnalytics, which passes it to the analytics
     * component, and it is read through networkClient().
     */
    private lateinit var networkClient: NetworkClient

    /** The analytics' common parameters and user, which the start's use cases take too. */
    lateinit var commonParams: ru.quarevio.shared.clickhouse.CommonParamsHelper
    /**
     * createAnalytics sets it to the user object that the analytics read.
     */
    lateinit var userManager: UserManager

    /** The main screen's blocks, once the main screen is made; the account screen reloads them when contacts access changes. */
    var mainBlocks: LoadingController? = null

    /** The app's user session, handed to what reads or writes it. */
    lateinit var userSession: PreferencesUserSession

    /** The push-subscription sync, which FcmService's events reach. */
    lateinit var notificationsDispatcher: NotificationsDispatcher

    /** The app's name, version and build, as the network layer and the about page read them. */
    lateinit var appInfo: AppInfo

    override fun onCreate() {
        super.onCreate()
        // The count is of this application's activities: none are open when it is created.
        openActivitiesCount = 0
        // Started and stopped activities move the count; resumed ones are recorded in
        // resumedActivity.
        registerActivityLifecycleCallbacks(ActivityCounter)
        // A backend named in the system property wins; otherwise the production endpoint is used.
        endPointRegulator = EndPointRegulator(backendEndPoint() ?: ProductionConfig.endPoint)
        // A missing UID is passed on as an empty string.
        val appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(this).orEmpty()
        userSession = PreferencesUserSession(this, appsFlyerId)
        appInfo = ClientAppInfo(endPointRegulator)
        // Fields in the server's JSON that the models lack are skipped instead of failing the
        // decode.
        val json = Json { ignoreUnknownKeys = true }
        val config = ClientConfig()
        // Null errors are dropped; others go to reportException with this application.
        val reporter = object : ErrorReporter {
            override fun report(error: Throwable?) {
                error?.let { reportException(this@MainApplication, it) }
            }
        }
        // Both the monitor's errors and its logged exceptions go to the reporter.
        val monitor = NetworkMonitor(this, object : core.Logger {
            override fun error(e: Throwable) = reporter.report(e)
            override fun log(e: Throwable) = reporter.report(e)
        })
        val connectivity = object : ConnectivityMonitor {
            // Each ConnectionListener gets one NetworkStateListener, so removeListener detaches
            // the same wrapper that addListener attached, and adding a listener twice reuses its
            // wrapper.
            private val joined = ConcurrentHashMap<ConnectionListener, NetworkStateListener>()
            override fun isConnected() = monitor.isConnected()
            override fun addListener(listener: ConnectionListener) =
                monitor.addListener(joined.getOrPut(listener) { NetworkStateListener(listener::setNetworkAvailable) })
            override fun removeListener(listener: ConnectionListener) {
                joined.remove(listener)?.let(monitor::removeListener)
            }
        }
        // The app has no orders cache yet; the logout clears the session and AppActivity asks to sign in again.
        val credentialStore = PreferencesCredentialStore(this)
        // The orders cache does nothing, and an expired token makes authHandler force a logout.
        val credentials = NetworkJwtCredentialStorage(
            credentialStore, { NetworkJwtCredentialStorage.OrdersCache {} }, userSession,
            { NetworkJwtCredentialStorage.ExpireHandler { authHandler.forceLogout() } },
        )
        // One holder of the credentials is shared by the request builder and the token updater.
        val holder = SessionHolder(credentials)
        tokenStorage = AppTokenStorage(this, credentialStore, userSession)
        // The old JS token module reaches the storage only through this weak reference.
        WeakRefHolder.Holder.ref = java.lang.ref.WeakReference(tokenStorage)
        val requestBuilder = RequestBuilderDelegate(appInfo, holder, config)
        val httpClient = HttpClientFactory().createClient(
            ClientEngineFactory().createEngine(30, 30), appInfo, json, reporter, false, config,
        )
        // It refreshes tokens through the same client, connectivity and holder, and the chat
        // socket and the deep-link login reuse it as their backoff policy.
        val tokens = TokenUpdateDelegate(httpClient, connectivity, holder, requestBuilder, reporter)
        // Request signatures come from the native bridge, and its errors go to the reporter.
        val engine = NetworkEngineImpl(httpClient, connectivity, json, requestBuilder, tokens, app.client.NativeSignatureProvider(ru.quarevio.wunderwafer.rn.WWFNativeBridge()) { reporter.report(it) })
        // It is set here, after the credential storage whose expire handler reads it.
        authHandler = VersionCheckerImpl(appInfo, engine)
        // The tags repository and the geocoder are each one instance, shared by both wizard
        // dependency objects.
        val tags = NetworkTagsRepository(engine, MainScope())
        val geocoder = WizardMapSuggestCallbackImpl(WizardConfig(), engine, FeatureConfig(this), reporter)
        wizardDependencies = object : WizardDependencies {
            // errorHandler is read when this is called. It is assigned further down in onCreate,
            // so a call before that throws as an uninitialized lateinit.
            override fun errorHandler() = this@MainApplication.errorHandler
            override fun tagsRepository() = tags
            override fun mapSuggestCallback() = geocoder
        }
        // One object answers two dependency interfaces, and the dependencies map lists it under
        // both.
        wizardMapDependencies = object : WizardApplicationDependencies, MapSuggestComponentDependencies {
            override fun mapViewCallback() = MapKitViewCallback()
            override fun tagsRepository() = tags
            override fun mapSuggestCallback() = geocoder
            override fun errorHandler() = this@MainApplication.errorHandler
            override fun errorReporter() = reporter
        }
        // It must be set before createAnalytics runs.
        networkClient = NetworkClientImpl(engine, authHandler)
        val analyticsModule = AnalyticsModule()
        // This call also sets marketingAnalytics, commonParams and userManager.
        val analytics = createAnalytics(analyticsModule, reporter, appsFlyerId, monitor)
        clickhouseTracker = analyticsModule.getAnalyticsStorage(analytics)
        clickhouseDbConfig = analyticsModule.getAnalyticsClient(analytics)
        // The notification channel exists from the start.
        notificationHelper = NotificationHelper(this).apply { createNotificationChannel2() }
        // The same PushDevice serves as both the device registrar and the push session provider.
        val pushDevice = PushDevice(this, credentials, userSession)
        notificationsDispatcher = NotificationsModule().createNotificationsDispatcher(
            this, networkClient, pushDevice, object : FeatureToggle {
                override fun isGranted() = NotificationManagerCompat.from(this@MainApplication).areNotificationsEnabled()
            },
            pushDevice, reporter,
            PushSenderHashHolderImpl(appsFlyerId, endPointRegulator.currentEndpoint().salt),
        )
        val settings = PreferencesSettingsStore(this)
        val tracker = object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
        }
        val clientLogger = ClientLoggerEngine(AppClientLoggerConfig(endPointRegulator, credentialStore, userSession), networkClient, reporter)
        // The error tracker doubles as errorHandler, which the wizard, the order details and the
        // deep links use.
        errorTracker = ErrorTrackerImpl(reporter, clientLogger, tracker, null).also { errorHandler = it }
        // This builds a second hash holder in the same way, for the notifications count.
        val notificationsCount = NotificationsCountUseCaseImpl(
            networkClient, userSession, PushSenderHashHolderImpl(appsFlyerId, endPointRegulator.currentEndpoint().salt), reporter,
        )
        // The chat dependencies and the deep-link manager are lazy. The deep-link manager reads
        // appComponent itself, so it can only be built after this assignment. The converter
        // Provider builds a new converter on every get.
        appComponent = AppComponentImpl(
            ProfileOrderRepository(), userSession, tracker, notificationsCount, AppViewModel(), pushDevice,
            authHandler, FeatureConfig(this), settings,
            errorTracker,
            clickhouseTracker, PreferencesCityStorage(this), PresetRecommendationStorage(),
            lazy { createChatDependencies(credentialStore, connectivity, tokens, reporter, tracker) },
            Provider { DeepLinkConverterImpl(AndroidResourceProvider(this), AppFeatureFlags(FeatureConfig(this))) },
            lazy { createDeepLinkManager(credentialStore, tokens, reporter, settings, pushDevice) },
        )
    }

    /** The app's deep links: ProfiDeepLinkActivity hands them over, AppActivity opens their pages. */
    private fun createDeepLinkManager(
        credentialStore: CredentialStore,
        tokens: BackoffPolicy,
        reporter: ErrorReporter,
        settings: SettingsStore,
        sessionProvider: SessionProvider,
    ): DeepLinkHandler = DeepLinkManagerImpl(
        LifecycleRegistry(), CommandCallbackClient(networkClient), settings, object : Analytics {}, clickhouseTracker,
        (appComponent as AppComponentImpl).deepLinkConverterProvider.get(), LocalDeepLinkState(), userSession, this,
        DeepLinkRouterImpl(this, setOf("profiapp", "http", "https"), userSession, sessionProvider),
        EventBus(notificationsDispatcher::onEvent),
        OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(networkClient), networkClient)),
        sessionProvider, credentialStore,
        DeeplinkLoginUseCaseImpl(credentialStore, AccountRemoteDataSourceImpl(networkClient), tokens),
        errorHandler, reporter, NotificationManagerCompat.from(this), PromoTracker(settings),
        object : AnalyticsUserIdTracker {
            // The user id that the deep-link manager sets becomes AppsFlyer's customer user id.
            override fun setUserId(id: String) = AppsFlyerLib.getInstance().setCustomerUserId(id)
        },
        FeatureConfig(this),
    )

    /** The old JS token module's storage; the application keeps it alive for the module's weak reference. */
    lateinit var tokenStorage: TokenStorageDelegate

    /** Reports the screens' errors (log, client log, analytics) and says their kind. */
    lateinit var errorTracker: ErrorTracker

    /** The error handler under [errorTracker], which the wizard's screens take too. */
    private lateinit var errorHandler: ErrorHandler

    /** The native app's component (AppActivity and its screens). */
    lateinit var appComponent: AppComponent

    /**
     * Read before onCreate assigns it, this throws as an uninitialized lateinit.
     */
    override fun networkClient(): NetworkClient = networkClient

    /** The code the SMS Retriever read, for the screen that waits for it. */
    val smsCodeStore = SmsCodeStore()

    /** Injects the services that the system creates (FcmService, StoreSpecificMessagingService). */
    override fun androidInjector() = AndroidInjector<Any> { ServiceInjector.inject(it, this) }

    /** What the wizard's screens (the time table) take from the application. */
    private lateinit var wizardDependencies: WizardDependencies

    /** What the wizard's map picker and map suggest dialog take from the application: the map and the geocoder. */
    private lateinit var wizardMapDependencies: Any

    /**
     * The map is built on first read, so after onCreate, and reading it also builds the chat
     * dependencies through appComponent. Feature modules look up their dependencies by interface
     * class.
     */
    override val dependencies: Map<Class<*>, Any> by lazy {
        // The two map keys share wizardMapDependencies. WizardOldDependencies and the files
        // uploader read the current endpoint's warp address each time their lambda runs.
        mapOf(
            SmsReceiverDependencies::class.java to SmsReceiverDependencies { smsCodeStore },
            WizardDependencies::class.java to wizardDependencies,
            WizardApplicationDependencies::class.java to wizardMapDependencies,
            MapSuggestComponentDependencies::class.java to wizardMapDependencies,
            OrderDetailsDependencies::class.java to orderDetailsDependencies,
            PresetDependencies::class.java to presetDependencies,
            WizardOldDependencies::class.java to WizardOldDependencies { endPointRegulator.currentEndpoint().warp },
            ChatDependencies::class.java to appComponent.chatDependencies(),
            FilesUploaderDependencies::class.java to FilesUploaderDependencies(
                BotoUploader({ endPointRegulator.currentEndpoint().warp }), FileRepositoryImpl(this),
                ErrorHandler { reportException(this, it) },
            ),
        )
    }

    /** What the order details screen takes: the client's orders over the app's network client. */
    private val orderDetailsDependencies: OrderDetailsDependencies by lazy {
        // These orders belong to this screen: the repository, the order updates and the publish
        // and repeat use cases all share this one instance.
        val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(networkClient), networkClient))
        val orderUpdates = OrderUpdateUseCase(orders)
        val repository = OrderDetailsRepositoryImpl(
            networkClient, orders, ChangeOrderPublishUseCaseImpl(networkClient, orderUpdates),
            RepeatOrderUseCaseImpl(orders, networkClient, userSession), orderUpdates, fileUploader,
            appComponent.cityStorage(),
        )
        // analytics() returns an object that overrides nothing.
        object : OrderDetailsDependencies {
            override fun orderRepository() = repository
            override fun analytics() = object : Analytics {}
            override fun analyticsTracker() = appComponent.analyticsTracker()
            override fun errorHandler() = this@MainApplication.errorHandler
        }
    }

    /** What the preset screen takes: its router from the shown activity, the paywall's preset order, the orders and the city. */
    private val presetDependencies = object : PresetDependencies {
        // Each call makes a new router, which starts activities from the resumed activity if it is
        // still alive.
        override fun presetRouter() = PresetInteractorImpl(this@MainApplication) { resumedActivity?.get() }
        // Each call makes a new paywall repository over a new orders repository.
        override fun paywallRepository(): PaywallRepository = paywallRepository(ordersRepository())
        override fun ordersRepository(): OrdersRepository = this@MainApplication.ordersRepository()
        override fun cityStorage() = appComponent.cityStorage()
        override fun analyticsTracker() = appComponent.analyticsTracker()
        override fun errorTracker() = this@MainApplication.errorTracker
    }

    /** The preset info page's repository: a screen's own, over the client's orders and the paywall's preset order. */
    fun presetRepository(): PresetRepository = PresetRepositoryImpl(paywallRepository())

    /**
     * Without an argument, it takes a fresh orders repository.
     */
    private fun paywallRepository(orders: OrdersRepository = ordersRepository()) =
        PaywallInteractorImpl(orders, CommandCallbackClient(networkClient), FeatureConfig(this), WizardConfig())

    /**
     * Every call builds a separate repository with its own in-memory storage, so two callers do
     * not share cached orders.
     */
    private fun ordersRepository() =
        OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(networkClient), networkClient))

    /** Keeps the address of an order's first step, which the summary's slide editor saves. */
    val summaryRepository: SummaryRepository by lazy { SummaryRepositoryImpl(appComponent.settingsStore()) }

    /** The dictionary's word forms that the lexical text views show. */
    private val lexicalPresenter by lazy { LexicalPresenter(resources) }

    /**
     * The presenter is made, and resources read, on the first call.
     */
    override fun lexicalPresenter() = lexicalPresenter

    /** Uploads the files of orders, chats and the account through WorkManager. */
    val fileUploader: FileUploader by lazy { FilesUploaderImpl(this) }

    /** The activity the user sees, for the screens' routers that start other activities. */
    private var resumedActivity: java.lang.ref.WeakReference<Activity>? = null

    /** The chat screens' dependencies: one chats repository over the chat socket, which the backend's chat address names. */
    private fun createChatDependencies(
        credentialStore: PreferencesCredentialStore, connectivity: ConnectivityMonitor, tokens: TokenUpdateDelegate, reporter: ErrorReporter,
        tracker: AnalyticsTracker,
    ): ChatDependencies {
        // Headers are made when the socket asks for them: "Authorization: JWT <token>" when a
        // credential is stored, and none otherwise.
        val headers = SocketHeadersProvider { credentialStore.load()?.token?.let { mapOf("Authorization" to "JWT $it") }.orEmpty() }
        // The chat address is the current endpoint's at the moment the lazy dependencies are first
        // built.
        val socket = SocketConnectionManagerImpl(OkHttpSocketClient(), 1000, endPointRegulator.currentEndpoint().chat, connectivity, reporter, headers, tokens)
        // The handler and the repository each get their own RetryQueue, and the handler is resumed
        // at once.
        val chats = ChatRepositoryImpl(
            InMemoryChatsCache(), ChatRemoteDataSourceImpl(networkClient),
            SocketHandlerImpl(RequestContext(), socket, reporter, RetryQueue(reporter)).apply { onResume() },
            ChatConnectionMonitorImpl(reporter), ChatMessageMapper(), reporter, RetryQueue(reporter), MachineryStateDispatcher(),
        )
        val legacyClient = LegacyNetworkClient(networkClient)
        // The chat's order updates work on their own orders repository over a legacy client
        // wrapping the app's network client.
        val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(legacyClient, networkClient))
        // The router starts activities from the resumed activity, if it is still alive.
        val router = ChatRouterImpl(this) { resumedActivity?.get() }
        return AppChatDependencies(
            this, chats, router, OrderUpdateUseCase(orders), userSession, fileUploader, legacyClient, reporter,
            clickhouseTracker, tracker, { errorTracker },
        )
    }

    /**
     * It is made along with the application; createAnalytics passes it to the analytics as their
     * database driver factory, and onTerminate closes it.
     */
    private val analyticsDatabases = AndroidDriverFactory(this)

    /**
     * Runs only where the process is emulated, as under Robolectric at the end of each test: the analytics database
     * is closed before its files go, so no write of a background thread reaches a removed file.
     */
    override fun onTerminate() {
        analyticsDatabases.close()
        super.onTerminate()
    }

    /** The analytics component over the app's network client. */
    private fun createAnalytics(module: AnalyticsModule, reporter: ErrorReporter, appsFlyerId: String, monitor: NetworkMonitor): ClickhouseComponent {
        // This is a separate store over the same preferences, so the analytics see the current
        // token.
        val credentials = PreferencesCredentialStore(this)
        // token and isGuest read the stored credential on each access, so a logged-out user counts
        // as a guest at once.
        val user = object : UserManager {
            override val appsFlyerId = appsFlyerId
            override val token get() = credentials.load()?.token
            override val isGuest get() = token == null
            override fun saveOrderToken(orderToken: String) {
                userSession.orderToken = orderToken
            }
            // It is mutable and starts false.
            override var isActive = false
            override fun currentUser() = userSession.user
            override fun serverUid() = userSession.userId
            // A missing or non-numeric user id gives null.
            override fun kkId() = userSession.userId?.toIntOrNull()
        }
        val preferences = object : CommonPreferences {
            override fun get(key: AdsKey) = ""
        }
        val notifications = object : SystemNotificationsPermissionProvider {
            override val isAllowed get() = NotificationManagerCompat.from(this@MainApplication).areNotificationsEnabled()
        }
        val state = getSharedPreferences("analytics", Context.MODE_PRIVATE)
        // The flag is read, then false is written at once: the first start after install or
        // cleared data gets true, and every later start gets false. apply writes asynchronously.
        val firstRun = state.getBoolean("first_run", true).also { state.edit().putBoolean("first_run", false).apply() }
        // The US locale keeps the year-month-day digits the same on every device.
        val installed = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .format(Date(packageManager.getPackageInfo(packageName, 0).firstInstallTime))
        // It is made before the common params, which take the same user and notifications
        // provider.
        marketingAnalytics = createMarketingAnalytics(user, notifications)
        val params = module.createCommonParamsHelper(user, preferences, this, monitor, installed, firstRun, notifications)
        commonParams = params
        userManager = user
        // Crashlytics takes the event breadcrumbs only once Firebase is set up for this build.
        val crashlytics = if (FirebaseApp.getApps(this).isNotEmpty()) module.createCrashlyticsLogger() else object : CrashlyticsLogger {
            // Without Firebase, the breadcrumbs go to logcat under the "analytics" tag.
            override fun log(message: String) = Log.d("analytics", message).let {}
        }
        val scheduler = module.createScheduler(this)
        // What earlier runs left unsent goes out once the network is there.
        scheduler.schedule(0L)
        // This needs networkClient to be assigned, which onCreate does before calling this.
        return module.createAnalytics(
            scheduler, analyticsDatabases, params,
            object : common.Logger {
                override fun log(throwable: Throwable) = reporter.report(throwable)
            },
            networkClient, crashlytics, object : ClientLogger {},
        )
    }

    private fun createMarketingAnalytics(user: UserManager, notifications: SystemNotificationsPermissionProvider): AnalyticsEventListener {
        val module = analytics2.AnalyticsModule()
        // Without a Firebase app, the Firebase slot is a no-op handler, so the set still holds two
        // handlers.
        val firebase = if (FirebaseApp.getApps(this).isNotEmpty()) module.createAnalyticsTracker(this) else NoOpEventHandler()
        val appsFlyer = module.createAppsFlyerTracker(this, module.createAppsFlyer(this))
        // Nothing in the build stores the install attribution values yet.
        val preferences = object : preferences.CommonPreferences {
            override fun get(key: prefkeys.AnalyticsKeys): Any? = null
        }
        val properties = module.createUserPropertiesCollector(user, preferences, notifications)
        // Events fan out to both handlers, carrying the collected user properties.
        return module.createHeadersProvider(properties, setOf(appsFlyer, firebase))
    }

    /** WorkManager starts on first use with this configuration (the manifest names no start-up provider). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /** The backend the start and the tests name in the system property [BACKEND_PROPERTY]. */
    private fun backendEndPoint(): EndPoint? = System.getProperty(BACKEND_PROPERTY)?.trimEnd('/')?.let {
        EndPoint(
            warp = "$it/",
            chat = System.getProperty(CHAT_PROPERTY) ?: (it.replaceFirst("http", "ws") + "/"),
            pushSender = "$it/",
            salt = "",
            logsUrl = "$it/",
        )
    }

    private class ClientAppInfo(private val endPoints: EndPointRegulator) : AppInfo {
        override val uiType = AppInfo.UiType("CLIENT")
        override val uiApp = AppInfo.UiApp("KMP")
        override val version = "5.5.0"
        override val platformVersion: String = Build.VERSION.RELEASE ?: ""
        override val city: String? = null
        override val uid: String? = null
        /**
         * Both URLs read the current endpoint on each access, so a switched endpoint shows at
         * once.
         */
        override val serviceUrl get() = endPoints.currentEndpoint().warp
        override val alternateUrl get() = endPoints.currentEndpoint().warp
        override fun platformName() = "android"
        override fun appName() = "client"
        override fun versionName() = version
        override fun buildNumber() = "260581043"
    }

    /** This device at the push sender: its push token, the AppsFlyer id as uuid, and the signed-in user. */
    private class PushDevice(
        private val context: Context,
        private val credentials: CredentialStore,
        private val session: PreferencesUserSession,
    ) : DeviceRegistrar, PushSessionProvider {
        private val tokens = ru.quarevio.PushTokenProvider(context)

        /** Registered with the push service means holding its token: one is fetched when none is stored. */
        override suspend fun prepareDevice() = ensureDeviceToken()
        /**
         * Preparing and registering both only make sure a token is held.
         */
        override suspend fun ensureRegistered() = ensureDeviceToken()
        override suspend fun ensureDeviceToken() {
            // getToken turns a missing token into an empty one, so a fetch runs only when none is
            // stored; a stored token is not fetched again here.
            if (getToken().isEmpty()) tokens.setPushToken(fetchPushToken())
        }
        override fun getToken() = tokens.getPushToken().orEmpty()
        override fun getCredential() = credentials.load()

        override suspend fun fetchPushToken(): String {
            // Without a Firebase app no token can be fetched, and the exception reaches the
            // caller.
            if (FirebaseApp.getApps(context).isEmpty()) throw FirebaseException.FirebaseServiceNotAvailableException
            // await suspends until the token task ends, and rethrows its failure.
            return FirebaseMessaging.getInstance().token.await()
        }

        override fun profileId() = session.userId

        override fun currentProfile() = session.user

        override fun getSessionId() = session.getUid()
        /**
         * It is -1 when no id is stored or the id is not an integer.
         */
        override fun getUserId() = session.userId?.toIntOrNull() ?: -1
        override fun getCompanyId(): Int? = null
    }

    /** The JWT credential, kept in the app's preferences between runs. */
    internal class PreferencesCredentialStore(context: Context) : CredentialStore {
        private val preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

        override fun load(): Credential? {
            // A missing token, a missing type, or a type that names no JwtCredentialType all mean
            // there is no credential.
            val token = preferences.getString("token", null) ?: return null
            val type = preferences.getString("type", null)?.let { runCatching { JwtCredentialType.valueOf(it) }.getOrNull() }
            return type?.let { Credential(token, it) }
        }

        override fun save(credential: Credential) {
            // Token and type are written together, and apply persists them asynchronously.
            preferences.edit().putString("token", credential.token).putString("type", credential.type.name).apply()
        }

        override fun clear() {
            // Every key in this preferences file is removed, token and type alike.
            preferences.edit().clear().apply()
        }
    }

    /**
     * Counts started minus stopped activities: A starts (1), B starts (2), A stops (1). The count
     * is 0 only when no activity is started.
     */
    private object ActivityCounter : ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            openActivitiesCount++
        }

        override fun onActivityStopped(activity: Activity) {
            openActivitiesCount--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        /**
         * Only the last resumed activity is kept, weakly, and pausing does not clear it.
         */
        override fun onActivityResumed(activity: Activity) {
            (activity.application as? MainApplication)?.resumedActivity = java.lang.ref.WeakReference(activity)
        }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        /**
         * backendEndPoint reads this property; when it is unset, production is used.
         */
        const val BACKEND_PROPERTY = "quarevio.backend"

        /** The chat socket's address, where it is served apart from the backend (the start and the tests' stand-in). */
        const val CHAT_PROPERTY = "quarevio.chat"

        /**
         * Only MainApplication can write it, and onCreate resets it.
         */
        @JvmStatic
        var openActivitiesCount = 0
            private set

        /**
         * It is true while at least one activity is started.
         */
        @JvmStatic
        fun isInForeground(): Boolean = openActivitiesCount > 0
    }
}
