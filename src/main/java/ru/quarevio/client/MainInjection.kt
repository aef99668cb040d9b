/*
 * Wires the main screen's presenter, list adapter and swipe callback for a given fragment, built
 * from services the application already holds. One network client is shared by every repository
 * and data source built here. The city preferences feed the notifications, recommendations and
 * rubricator sources. The home blocks use case is built first and kept on the application as
 * mainBlocks, then passed with the same repositories to the interactor, which the presenter wraps.
 * The permission launcher is registered on the fragment during this call, and AndroidX requires
 * that before the fragment starts, so injection has to run early in its lifecycle.
 */
package ru.quarevio.client

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.analytics.factory.HashHolder
import ru.quarevio.ActivityRouter
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.AppEvent
import ru.quarevio.ContextCallbacks
import ru.quarevio.DeepLinkNavigator
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.FeatureFlags
import ru.quarevio.DeepLinkScreen
import ru.quarevio.DrawerCallbacks
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.FeatureToggles
import ru.quarevio.ItemTouchCallback
import ru.quarevio.KeyValueStorage
import ru.quarevio.MainAdapter
import ru.quarevio.MainArgs
import ru.quarevio.MainBlocksCache
import ru.quarevio.MainItemMapper
import ru.quarevio.MainNavigator
import ru.quarevio.NewAppEnabled
import ru.quarevio.OkHttpSocketClient
import ru.quarevio.PermissionListener
import ru.quarevio.PermissionChecker
import ru.quarevio.PreferenceKeys
import ru.quarevio.ServerTimeProvider
import ru.quarevio.SessionController
import ru.quarevio.SessionProvider
import ru.quarevio.UserProvider
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.domain.usecases.main.MainBlocksUseCaseImpl
import ru.quarevio.client.managers.deeplink.converter.DeepLinkConverterImpl
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.modules.main.domain.MainInteractor
import ru.quarevio.client.modules.main.presentation.MainPresenter
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.repository.abandon.AbandonSessionsRepositoryImpl
import ru.quarevio.client.repository.abandon.datasource.local.AbandonSessionsLocalDataSourceImpl
import ru.quarevio.client.repository.abandon.datasource.remote.AbandonSessionsRemoteDataSourceImpl
import ru.quarevio.client.repository.notifications.NotificationsRepositoryImpl
import ru.quarevio.client.repository.notifications.datasource.cache.NotificationsCacheDataSourceImpl
import ru.quarevio.client.repository.notifications.datasource.remote.NotificationsRemoteDataSourceImpl
import ru.quarevio.client.repository.recommendations.RecommendationsRepositoryImpl
import ru.quarevio.client.repository.recommendations.datasource.remote.RecommedationsRemoteDataSourceImpl
import ru.quarevio.client.repository.rubricator.RubricatorRepositoryImpl
import ru.quarevio.client.repository.rubricator.datasource.remote.RubricatorRemoteDataSourceImpl
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/**
 * Builds the main screen from what the application holds: its presenter over the interactor and
 * the home blocks use case (the mobile app blocks query), its list adapter and swipe callback. The
 * activity that hosts the screen is its router.
 */
internal fun MainApplication.inject(fragment: MainFragment) {
    val client = networkClient()
    val legacy = LegacyNetworkClient(client)
    val cities = PreferencesCityStorage(this)
    val settings = PreferencesSettingsStore(this)
    // Logs only non-null errors; a null report is dropped without effect.
    val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(ErrorLogger::log)
        }
    }
    val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(legacy, client))
    val notifications = NotificationsRepositoryImpl(NotificationsRemoteDataSourceImpl(legacy, cities), NotificationsCacheDataSourceImpl())
    val recommendations = RecommendationsRepositoryImpl(RecommedationsRemoteDataSourceImpl(legacy, cities))
    val credentials = MainApplication.PreferencesCredentialStore(this)
    val localSessions = AbandonSessionsLocalDataSourceImpl()
    // Reads boolean flags from the private "flags" preferences on every call, so a key never
    // written reads as false. The same object also backs the deep-link converter's FeatureFlags
    // below.
    val flags = object : KeyValueStorage {
        override fun getBoolean(key: String) = getSharedPreferences("flags", Context.MODE_PRIVATE).getBoolean(key, false)
    }
    val sessions = AbandonSessionsRepositoryImpl(
        localSessions,
        AbandonSessionsRemoteDataSourceImpl(client, object : SessionProvider {
            // Calls load on each request rather than capturing the credential once at injection
            // time.
            override fun getCredential() = credentials.load()
            // A missing push token is sent as an empty string instead of null.
            override suspend fun fetchPushToken() = ru.quarevio.PushTokenProvider(this@inject).getPushToken().orEmpty()
        }),
        reporter,
    )
    val presets = appComponent.presetRecommendationStorage()
    // Holds the listener of the request in flight; the launcher's result answers it once and then
    // clears it. A second request made before the first result replaces the listener, so only the
    // latest caller hears back.
    var pendingPermission: PermissionListener? = null
    val permissionLauncher = fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        pendingPermission?.let { if (granted) it.onGranted() else it.onDenied() }
        pendingPermission = null
    }
    val permissions = object : PermissionChecker {
        override fun requestPermission(permission: String, callback: PermissionListener) {
            pendingPermission = callback
            permissionLauncher.launch(permission)
        }

        // Checks the permission against the application context, so it reflects the app-wide grant
        // state.
        override fun isGranted(permission: String) =
            ContextCompat.checkSelfPermission(this@inject, permission) == PackageManager.PERMISSION_GRANTED
    }
    val blocks = MainBlocksUseCaseImpl(
        userSession, orders, RubricatorRepositoryImpl(RubricatorRemoteDataSourceImpl(legacy, cities)), notifications,
        recommendations, sessions, MainBlocksCache(), settings, permissions,
        flags, cities, client, reporter, presets,
        object : FeatureToggles {
            // On only when the stored NewAppEnabled setting equals true. A key with no stored
            // value and no default reads null, which counts as off.
            override fun isEnabled() = settings[PreferenceKeys.NewAppEnabled] == true
        },
    )
    // The same instance goes to the application and to the interactor below.
    mainBlocks = blocks
    // requireActivity throws if the fragment is not attached, so this wiring assumes an attached
    // fragment.
    val activity = fragment.requireActivity()
    val hash = object : HashHolder {
        // A getter, so the id is read from userManager on each access rather than copied now.
        override val id: String get() = userManager.appsFlyerId
    }
    val logger = object : common.Logger {
        override fun log(throwable: Throwable) = ErrorLogger.log(throwable)
    }
    val interactor = MainInteractor(
        blocks, sessions, notifications, recommendations, settings,
        object : DeepLinkNavigator {
            // Hard cast: the hosting activity has to implement ActivityRouter, or this throws when
            // called.
            override fun backToRoot() = (activity as ActivityRouter).goToMain()

            // Every screen opens as ORDER_DETAILS, with its params turned into a Bundle keyed by
            // each param's key. For example, a param whose key is "k" with value v becomes the
            // Bundle entry "k" → v.
            override fun navigateTo(screen: DeepLinkScreen) = (activity as AppEvent).onDeepLink(
                DeepLinkPage.ORDER_DETAILS,
                bundleOf(*screen.params.map { (param, value) -> param.key to value }.toTypedArray()),
            )
        },
        object : ServerTimeProvider {
            // Returns the timestamp it is given, so server time is taken to equal the passed-in
            // value.
            override suspend fun getServerTime(timestamp: Long) = timestamp
        },
        object : SessionController {
            override fun isSessionActive() = userManager.isActive

            // Nothing is suspended here; the flag is written on userManager directly.
            override suspend fun setActive(isActive: Boolean) {
                userManager.isActive = isActive
            }
        },
        PushSenderAddTagUseCase(client, logger, hash, userManager),
        object : UserProvider {
            override fun getProfile() = userSession.user
        },
        orders, userSession, client, presets, OkHttpSocketClient(),
        // Analytics reads the user's id from the session, where the interactor has just saved the user.
        object : AnalyticsUserIdTracker {
            override fun setUserId(id: String) = Unit
        },
        appComponent.notificationsCountUseCase(),
    )
    val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
    }
    // Authorization is read once, at injection, and the presenter is told not to trigger its
    // initial state.
    val args = MainArgs(shouldTriggerInitialState = false, isAuthorized = userSession.isAuthorized())
    fragment.presenter = MainPresenter(
        fragment, activity as DrawerCallbacks, args, interactor,
        object : MainNavigator {
            // Uses as?, so an activity without ContextCallbacks simply ignores the colour request.
            override fun setStatusBarColor(color: Int) {
                (activity as? ContextCallbacks)?.setStatusBarColorRes(color)
            }

            override fun openMenu() {
                (activity as? DrawerCallbacks)?.openDrawer()
            }
        },
        MainItemMapper(resources),
        DeepLinkConverterImpl(AndroidResourceProvider(this), object : FeatureFlags {
            // Delegates to the "flags" preferences, so an unknown key is false.
            override fun isEnabled(key: String) = flags.getBoolean(key)

            // A wizard session left unfinished is an order in the making.
            override fun hasPendingOrder() = localSessions.getAll().isNotEmpty()
        }),
        tracker, ErrorHandler { ErrorLogger.log(it) }, permissions,
    )
    fragment.adapter = MainAdapter()
    // Takes the adapter and presenter assigned just above, so it must come after both.
    fragment.itemTouchCallback = ItemTouchCallback(fragment.adapter, fragment.presenter)
}
