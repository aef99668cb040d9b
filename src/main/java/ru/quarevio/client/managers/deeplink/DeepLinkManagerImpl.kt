/*
 * Turns incoming Android intents and deep-link strings into in-app navigation.
 * handleIncomingIntent sorts an intent by push flags, shortcut action and URI scheme, and logs
 * analytics. It then converts the link directly, resolves a short-link path over the network, or
 * follows a dpl query parameter. executeDeepLink filters and deduplicates the converted link,
 * processDeepLink tries a token login, and dispatchIntent or tryHandleIntent hands the resulting
 * intent to the router. An intent the router cannot take yet is kept in pendingIntent and retried
 * from onReady and onAppForeground, while lastHandledDeepLink and resetJob hold a time-limited
 * record of the last non-executing link.
 */
package ru.quarevio.client.managers.deeplink

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsEvents
import ru.quarevio.DeepLinkRouter as AppDeepLinkRouter
import ru.quarevio.AppLifecycleListener
import androidx.core.app.NotificationManagerCompat
import ru.quarevio.KeyValueStorage as AppPreferences
import ru.quarevio.AnalyticsUserIdTracker as AppsFlyerTokenStorage
import ru.quarevio.shared.clickhouse.ClickhouseTracker as ClickhouseLogger
import ru.quarevio.CallbackClient
import ru.quarevio.ConversionResult
import ru.quarevio.CredentialStore
import ru.quarevio.DeepLinkCallback
import ru.quarevio.DeepLinkFetch
import ru.quarevio.DeepLinkHandler
import ru.quarevio.DeepLinkHost
import ru.quarevio.DeepLinkListener
import ru.quarevio.DeepLinkParseResult
import ru.quarevio.DeepLinkParser
import ru.quarevio.DeepLinkRequest
import ru.quarevio.DeeplinkLoginUseCase
import ru.quarevio.DeeplinkError
import ru.quarevio.DeepLinkPageOpened
import ru.quarevio.DeeplinkLoginResult
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorReporter
import ru.quarevio.EventBus
import ru.quarevio.LazyCoroutineScope
import ru.quarevio.LifecycleRegistry
import ru.quarevio.LocalDeepLinkState
import ru.quarevio.NewAppEnabled
import ru.quarevio.OrdersUpdateReason
import ru.quarevio.PreferenceKeys
import ru.quarevio.PromoTracker
import ru.quarevio.SessionProvider
import ru.quarevio.SettingsStore
import ru.quarevio.UserSession
import ru.quarevio.UtmParams
import ru.quarevio.client.activities.splash.SplashActivity
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.user.data.UserAuthType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.ErrorType
import ru.quarevio.shared.clickhouse.data.ShortcutType
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.NetworkException

/**
 * Receives lifecycle callbacks by registering itself with the given registry during construction,
 * and acts as the deep-link handler that the router and callbacks call into.
 */
class DeepLinkManagerImpl(
    lifecycle: LifecycleRegistry,
    private val commandExecutor: CallbackClient,
    private val settings: SettingsStore,
    private val analytics: Analytics,
    private val clickhouseLogger: ClickhouseLogger,
    private val deepLinkParser: DeepLinkParser,
    private val localDeepLinkState: LocalDeepLinkState,
    private val userSession: UserSession,
    private val context: Context,
    private val deepLinkRouter: AppDeepLinkRouter,
    private val eventBus: EventBus,
    private val ordersRepository: OrdersRepository,
    private val sessionProvider: SessionProvider,
    private val credentialStore: CredentialStore,
    private val deepLinkResolver: DeeplinkLoginUseCase,
    private val errorMapper: ErrorHandler,
    private val errorReporter: ErrorReporter,
    private val notificationManager: NotificationManagerCompat,
    private val promoTracker: PromoTracker,
    private val tokenStorage: AppsFlyerTokenStorage,
    private val appPreferences: AppPreferences
) : DeepLinkHandler, AppLifecycleListener {

    companion object {
        /**
         * Length of the window, 30 000 ms or 30 seconds, during which repeating the same
         * non-executing deep link is ignored.
         */
        private const val PAGE_FRAGMENT_DEEPLINK_TTL_MS = 30000L
        /**
         * A URL counts as a short link only when the intent's host equals this string exactly; the
         * text after it is used as the short-link hash.
         */
        private const val DEEP_LINK_HOST = "mo.example"
    }

    /**
     * Holds a single intent, so a newer unhandled intent replaces an older one that has not been
     * delivered yet.
     */
    private var pendingIntent: Intent? = null

    /**
     * Atomic because the reset coroutine clears it from an IO thread while executeDeepLink reads
     * and writes it from the caller's thread.
     */
    private val lastHandledDeepLink = AtomicReference<String?>(null)

    /**
     * Created on first use; the SupervisorJob keeps one failed login or reset coroutine from
     * cancelling the others in the scope.
     */
    private val coroutineScope = LazyCoroutineScope { CoroutineScope(Dispatchers.IO.plus(SupervisorJob())) }

    /**
     * Timer that clears lastHandledDeepLink; only the most recent timer is kept.
     */
    private var resetJob: Job? = null

    init {
        lifecycle.register(this, true)
    }

    /**
     * Installs the host as the router's handler before retrying, so the pending intent is only
     * cleared once the router has actually accepted it.
     */
    override fun onReady(host: DeepLinkHost) {
        deepLinkRouter.setHandler(host)
        val intent = pendingIntent
        if (intent != null && tryHandleIntent(intent, withReset = false)) {
            pendingIntent = null
        }
    }

    override fun handleIncomingIntent(intent: Intent) {
        // The router's handler is removed before a new intent is processed; onReady installs a
        // host again later.
        deepLinkRouter.clearHandler()

        val isPush = intent.getBooleanExtra("is_push", false)
        val isFromNotificationCenter = intent.getBooleanExtra("ex_from_notification_center", false)
        val isFromShortcut = "ru.quarevio.client.SHORTCUT" == intent.action
        val message = intent.getStringExtra("message") ?: ""

        if (isPush || isFromNotificationCenter) {
            // -2 is the "no order" default; when an order id is present it is also used as the
            // notification id to cancel.
            val orderId = intent.getIntExtra("order_id", -2)
            if (orderId != -2) {
                notificationManager.cancel(orderId)
            }

            // The hash is posted to the event bus only when the extra exists and is non-null;
            // otherwise pushHash is null and is logged as an empty string.
            val pushHash = if (intent.hasExtra("hsh")) {
                intent.getStringExtra("hsh")?.also { hash ->
                    eventBus.post(AnalyticsEvent.PushHash(hash))
                }
            } else {
                null
            }

            // Push-opened is logged only for direct push taps; an intent with the
            // notification-center flag set is never logged here, even if is_push is also set.
            if (!isFromNotificationCenter) {
                clickhouseLogger.log(ClickhouseEvent.PushOpened(message, pushHash.orEmpty(), intent.dataString.orEmpty()))
            }
        }

        // A deeplink_promo value is saved for any scheme, before the scheme decides how the link
        // is routed.
        intent.data?.let { uri ->
            uri.getQueryParameter("deeplink_promo")?.let {
                promoTracker.saveFromDeepLink(it)
            }
        }

        // Intents with any other scheme, or none, only get the push and promo handling above.
        when (intent.scheme) {
            "profiapp" -> {
                handleDeepLinkString(intent.dataString, message, isFromShortcut)
            }

            "http",
            "https" -> {
                // Missing UTM parameters and gclid stay null in the analytics event but become
                // empty strings in the Clickhouse event.
                val uri: Uri? = Uri.parse(intent.dataString)
                if (uri != null) {
                    val (utm, gclid) = Pair(
                        UtmParams(
                            uri.getQueryParameter("utm_source"),
                            uri.getQueryParameter("utm_medium"),
                            uri.getQueryParameter("utm_campaign"),
                            uri.getQueryParameter("utm_term"),
                            uri.getQueryParameter("utm_content")
                        ),
                        uri.getQueryParameter("gclid")
                    )
                    analytics.track(
                        AnalyticsEvents.UtmCampaign(
                            utm.source,
                            utm.medium,
                            utm.campaign,
                            utm.term,
                            utm.content,
                            gclid,
                            intent.dataString
                        )
                    )
                    clickhouseLogger.log(
                        ClickhouseEvent.AppUrlOpened(
                            utm.content.orEmpty(),
                            uri.toString(),
                            utm.medium.orEmpty(),
                            utm.campaign.orEmpty(),
                            utm.term.orEmpty(),
                            utm.source.orEmpty(),
                            gclid.orEmpty()
                        )
                    )
                }
                // A Link result is executed as a converted link and Ignored stops here. Any other
                // result, including null when the intent has no data, falls through to short-link
                // handling.
                val uriForParsing = intent.data
                val deepLinkParseResult = uriForParsing?.let { deepLinkParser.parseUri(it) }
                when (deepLinkParseResult) {
                    is DeepLinkParseResult.Link -> {
                        handleDeepLinkString(deepLinkParseResult.link, message, isFromShortcut)
                    }
                    is DeepLinkParseResult.Ignored -> {
                        // Nothing to do
                    }
                    else -> {
                        // Short link: the path that follows the short link host
                        val shortDeepLink = intent.dataString?.let { dataString ->
                            DEEP_LINK_HOST.length
                                .takeIf { DEEP_LINK_HOST == intent.data?.host }
                                ?.let { hostLength ->
                                    val startIndex = dataString.indexOf(DEEP_LINK_HOST) + hostLength + 1
                                    dataString.substring(minOf(startIndex, dataString.length))
                                        .takeIf { it.isNotEmpty() }
                                }
                        }
                        when {
                            // With no short-link path, the query parameters id, hrf, hsh and dpl
                            // decide what happens next.
                            shortDeepLink.isNullOrBlank() -> {
                                if (uri != null) {
                                    val id = uri.getQueryParameter("id")?.toIntOrNull()
                                    val hrf = uri.getQueryParameter("hrf")
                                    val hsh = uri.getQueryParameter("hsh")
                                    val dpl = uri.getQueryParameter("dpl")

                                    // For an external dpl target, another app is opened with
                                    // ACTION_VIEW. For an internal one, a short-link event is
                                    // posted and the link is executed directly, without message or
                                    // shortcut flags.
                                    if (dpl != null) {
                                        val parsedDplLink = deepLinkParser.convertLink(dpl)
                                        if (!parsedDplLink.isInternal) {
                                            val dplIntent = Intent(Intent.ACTION_VIEW, Uri.parse(dpl)).apply {
                                                // Required because the activity is started from a
                                                // Context that may not be an Activity.
                                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            }
                                            try {
                                                context.startActivity(dplIntent)
                                            } catch (e: ActivityNotFoundException) {
                                                // When no app can open the link, the error is
                                                // reported and nothing else is done for this intent.
                                                errorReporter.report(e)
                                            }
                                        } else {
                                            val shortLinkEvent = AnalyticsEvent.ShortLinkOpened(id, hsh, hrf)
                                            eventBus.post(shortLinkEvent)
                                            executeDeepLink(parsedDplLink, null, dpl, false, false)
                                        }
                                    } else {
                                        // Without dpl, the whole URI and the current token, if
                                        // there is one, go to the server; DeepLinkCallback
                                        // receives the URI and this handler for the reply.
                                        commandExecutor.execute(
                                            DeepLinkRequest(uri.toString(), sessionProvider.getCredential()?.token),
                                            DeepLinkCallback(uri, this)
                                        )
                                    }
                                }
                            }
                            else -> {
                                // A non-empty path after the short-link host is resolved as a hash
                                // through tryGetDeepLink.
                                tryGetDeepLink(intent, shortDeepLink)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A zero-delay timer on the computation scheduler followed by observeOn moves execution to a
     * later main-thread turn, even when this is called on the main thread.
     */
    override fun handleDeepLinkAsync(deepLink: String) {
        Completable.timer(0L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { executeDeepLink(deepLinkParser.convertLink(deepLink), null, deepLink, false, false) }
    }

    /**
     * Shared entry for links that arrive as plain strings: custom-scheme intents, parsed http
     * links and resolved short links.
     */
    private fun handleDeepLinkString(deepLink: String?, message: String?, isFromShortcut: Boolean) {
        executeDeepLink(deepLinkParser.convertLink(deepLink), message, deepLink, isFromShortcut, false)
    }

    /**
     * An intent counts as handled only when the user is authorized, a credential exists and the
     * router accepts it. In every other case it becomes the pending intent, replacing any earlier
     * one.
     */
    private fun tryHandleIntent(intent: Intent, withReset: Boolean): Boolean {
        if (withReset) {
            deepLinkRouter.clearHandler()
        }
        val isAuthorized = userSession.isAuthorized()
        val session = sessionProvider.getCredential()
        val isHandled = if (isAuthorized && session != null) {
            deepLinkRouter.handleIntent(intent)
        } else {
            false
        }
        if (!isHandled) {
            pendingIntent = intent
        }
        return isHandled
    }

    /**
     * Decides whether a converted link is acted on, logs it, and then starts processing, either
     * right away or through a router action.
     */
    private fun executeDeepLink(
        conversionResult: ConversionResult,
        message: String?,
        deepLink: String?,
        isFromShortcut: Boolean,
        isLocal: Boolean
    ) {
        val conversionIntent = conversionResult.intentFactory
        // Nothing happens for external links, links marked to skip, conversions without an intent,
        // or a null link string.
        if (!conversionResult.isInternal || conversionResult.skipDeepLink || conversionIntent == null || deepLink == null) return
        val isRedirectEnabled = settings.get(PreferenceKeys.NewAppEnabled) == true
        val forceReturnOld = appPreferences.getBoolean("force_return_to_old_app")
        // When the new-app redirect setting is on and the user has not forced a return to the old
        // app, every link is dropped here. This happens before deduplication, so
        // lastHandledDeepLink is left untouched.
        if (isRedirectEnabled && !forceReturnOld) return

        // Deduplication applies only to links that should not execute. Example: the same link
        // arriving twice within 30 seconds returns here the second time, while a shortcut always
        // passes but still restarts the window.
        if (!conversionResult.shouldExecute) {
            if (!isFromShortcut && deepLink == lastHandledDeepLink.get()) return
            lastHandledDeepLink.set(deepLink)
            // Cancelling the earlier timer restarts the 30-second window from the latest link, so
            // an older timer cannot clear a newer entry early.
            resetJob?.let {
                it.cancel()
                resetJob = null
            }
            // Lets the same deep link be handled again after the delay
            resetJob = coroutineScope.launch {
                delay(PAGE_FRAGMENT_DEEPLINK_TTL_MS)
                lastHandledDeepLink.set(null)
                resetJob = null
            }
        }

        if (isLocal) {
            val page = conversionIntent.extras
                ?.getSerializable(DeepLinkParam.PAGE.key) as DeepLinkPage?
            if (page != null && !listOf(
                    DeepLinkPage.ORDER_DETAILS,
                    DeepLinkPage.LISTING_FOR_ORDER,
                    DeepLinkPage.CHAT_LIST,
                    DeepLinkPage.CHAT
                ).contains(page)
            ) {
                settings.put(PreferenceKeys.DeepLinkPageOpened, true)
            }
        }

        // A shortcut produces only a shortcut event. Any other link is also tracked in analytics,
        // and a deep-link-triggered event goes to Clickhouse.
        clickhouseLogger.log(
            if (isFromShortcut) {
                ClickhouseEvent.AppShortcutOpened(ShortcutType.BRAND_OR_GENERIC, deepLink)
            } else {
                analytics.track(AnalyticsEvents.DeepLink(message, deepLink))
                ClickhouseEvent.DeepLinkTriggered(deepLink)
            }
        )

        // While local deep-link state is active, processing waits for a router action that first
        // deactivates and resets that state.
        if (localDeepLinkState.isActive()) {
            deepLinkRouter.postAction {
                localDeepLinkState.setActive(false)
                localDeepLinkState.reset()
                processDeepLink(conversionIntent, deepLink)
            }
        } else {
            processDeepLink(conversionIntent, deepLink)
        }
    }

    /**
     * Runs a token login for the link on the IO scope, then hands the converted intent on
     * according to the login outcome.
     */
    private fun processDeepLink(conversionIntent: Intent, deepLink: String) {
        // Any exception in the login coroutine is logged with an error kind. Unauthorized errors
        // get their own value, and other errors are classified by errorMapper and matched to
        // ErrorType by enum name. The intent is still dispatched afterwards, so a failed login
        // does not block navigation.
        val loginExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            val deeplinkError = if (throwable is NetworkException.UnauthorizedException) {
                DeeplinkError.Unauthorized
            } else {
                val error = errorMapper.classify(throwable)
                DeeplinkError.Other(ErrorType.valueOf(error.name))
            }
            clickhouseLogger.log(
                ClickhouseEvent.DeeplinkLoginWithTokenError(
                    deepLink,
                    deeplinkError,
                    throwable.message
                )
            )
            dispatchIntent(conversionIntent, withReset = false)
        }

        coroutineScope.launch(loginExceptionHandler) {
            clickhouseLogger.log(ClickhouseEvent.DeeplinkLoginWithTokenStarted("started", deepLink))
            // The stored credential is captured before login, unless it is of SESSION type, so
            // CredentialChanged can carry the previous value.
            val previousCredential = credentialStore.load()?.takeIf { it.type != JwtCredentialType.SESSION }
            // Ignored and Failed both dispatch the original intent, but only Failed clears the
            // router's handler first.
            when (val result = deepLinkResolver.login(deepLink)) {
                is DeeplinkLoginResult.Ignored -> dispatchIntent(conversionIntent, withReset = false)
                is DeeplinkLoginResult.Failed -> dispatchIntent(conversionIntent, withReset = true)
                is DeeplinkLoginResult.Success -> {
                    clickhouseLogger.log(ClickhouseEvent.DeeplinkLoginWithTokenSuccess(deepLink, result.token.token))
                    // The new user, token and id replace the session values, and any pending user
                    // is dropped.
                    val user = User(result.accountInfo, UserAuthType.DEEPLINK, result.token)
                    val previousUser = userSession.user
                    userSession.user = user
                    userSession.setToken(result.token.token)
                    userSession.pendingUser = null
                    try {
                        // If the id cannot be converted to an Int, the error is reported and the
                        // remaining session updates still run.
                        userSession.setId(user.id.toInt())
                    } catch (e: NumberFormatException) {
                        errorReporter.report(e)
                    }
                    // Orders are reloaded only when there was no user before or the user id
                    // changed.
                    if (previousUser == null || previousUser.id != user.id) {
                        ordersRepository.reloadOrders(OrdersUpdateReason.UserChanged)
                    }
                    tokenStorage.setUserId(user.id)
                    eventBus.post(AnalyticsEvent.CredentialChanged(previousCredential))
                    userSession.lastUpdated = System.currentTimeMillis()
                    // After a successful login the intent goes straight to tryHandleIntent, so the
                    // splash-screen fallback in dispatchIntent is not used.
                    tryHandleIntent(conversionIntent, withReset = true)
                }
            }
        }
    }

    /**
     * Sends the intent through the splash screen when there is no token, then delivers it if the
     * user is authorized or keeps it pending otherwise.
     */
    private fun dispatchIntent(conversionIntent: Intent, withReset: Boolean) {
        var intent = conversionIntent
        if (sessionProvider.getCredential()?.token.isNullOrEmpty()) {
            // Without a session the link is opened through the splash screen
            intent = Intent(context, SplashActivity::class.java).apply {
                // The wrapper copies the extras and data URI of the converted intent, but not its
                // action or flags.
                putExtras(conversionIntent)
                data = conversionIntent.data
            }
        }
        try {
            if (userSession.isAuthorized()) {
                tryHandleIntent(intent, withReset)
            } else {
                pendingIntent = intent
            }
        } catch (e: ActivityNotFoundException) {
            errorReporter.report(e)
        }
    }

    /**
     * Resolves a short-link hash to a full deep link on an IO thread and handles the result on the
     * main thread.
     */
    private fun tryGetDeepLink(intent: Intent, hash: String) {
        intent.dataString?.also {
            clickhouseLogger.log(ClickhouseEvent.ShortLinkProcessingStarted(it))
        } ?: errorReporter.report(IllegalStateException("tryGetDeepLink: intent don't contain dataString"))

        // A fresh CompositeDisposable is created on each call, including each retry.
        val disposables = CompositeDisposable()
        disposables.add(Single.fromCallable(DeepLinkFetch(hash, commandExecutor))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<String>() {

                override fun onSuccess(deeplink: String) {
                    val isEmpty = deeplink.isEmpty()
                    if (isEmpty) {
                        // An empty result is treated like a failure: the router is given a retry
                        // action and an action that clears its handler.
                        deepLinkRouter.postActions(
                            { tryGetDeepLink(intent, hash) },
                            { deepLinkRouter.clearHandler() }
                        )
                    } else {
                        intent.dataString?.also {
                            clickhouseLogger.log(ClickhouseEvent.ShortLinkProcessingSuccess(it, deeplink))
                        } ?: errorReporter.report(
                            IllegalStateException("tryGetDeepLink: intent don't contain dataString")
                        )

                        // The resolved link is handled like a custom-scheme link, with no message
                        // and no shortcut flag.
                        handleDeepLinkString(deeplink, null, false)
                    }
                }

                override fun onError(throwable: Throwable) {
                    errorReporter.report(throwable)
                    // After any fetch error, the same retry and clear-handler pair is posted, so
                    // each retry again goes through this observer.
                    deepLinkRouter.postActions(
                        { tryGetDeepLink(intent, hash) },
                        { deepLinkRouter.clearHandler() }
                    )
                }
            }))
    }

    /**
     * Same retry as onReady, but without installing a host, so it relies on a handler already set
     * in the router.
     */
    override fun onAppForeground() {
        val intent = pendingIntent
        if (intent != null && tryHandleIntent(intent, withReset = false)) {
            pendingIntent = null
        }
    }

    /**
     * Lifecycle start and stop, and listener registration, are passed straight to the router.
     */
    override fun onStart() = deepLinkRouter.startApp()

    override fun onStop() = deepLinkRouter.unobserve()

    override fun onEvent(listener: DeepLinkListener) = deepLinkRouter.observe(listener)
}
