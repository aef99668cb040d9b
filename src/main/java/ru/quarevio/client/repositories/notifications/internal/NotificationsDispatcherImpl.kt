/*
 * Turns analytics events and lifecycle callbacks into push-notification actions (subscribe,
 * unsubscribe, device update, delivery and click reports) and runs each one as a coroutine on the
 * main dispatcher. Every event except a new push token first needs a token from pushTokenStore.
 * When none is stored, a delayed fetch through tokenProvider starts and the event is tried again,
 * with one retry counter shared by all callers. Actions are normally written to actionQueue before
 * they run and removed only after they succeed, so onResume can replay whatever failed or was
 * cancelled by onStop. actionQueue also holds the server-side subscription state for each type,
 * pushTokenStore holds the token and the user's per-type settings, and onResume reconciles the two
 * with the notification permission.
 */
package ru.quarevio.client.repositories.notifications.internal

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.quarevio.AnalyticsEvent
import ru.quarevio.CallbackEvent
import ru.quarevio.CommonNotificationsExecutor
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.FeatureToggle
import ru.quarevio.LifecycleCallbacks
import ru.quarevio.MarketingNotificationsExecutor
import ru.quarevio.NotificationsDispatcher
import ru.quarevio.NotificationsStateStorage
import ru.quarevio.NotificationsSubscriptionExecutor
import ru.quarevio.PendingAction
import ru.quarevio.PushTokenStore
import ru.quarevio.SessionProvider
import ru.quarevio.client.repositories.notifications.exceptions.FirebaseException
import ru.quarevio.shared.network.credential.JwtCredentialType

internal class NotificationsDispatcherImpl(
    private val remoteApi: NotificationsSubscriptionExecutor,
    private val subscriptionService: MarketingNotificationsExecutor,
    private val pushEventService: CommonNotificationsExecutor,
    private val pushTokenStore: PushTokenStore,
    private val actionQueue: NotificationsStateStorage,
    private val permissionChecker: FeatureToggle,
    private val tokenProvider: SessionProvider,
    private val coroutineSource: ErrorReporter,
) : NotificationsDispatcher, LifecycleCallbacks {
    /**
     * Counts token fetch attempts made while no token is stored, shared by onEvent and onResume;
     * it is reset to 0 only when updatePushToken stores a different token.
     */
    private var retryCount = 0
    /**
     * The pending delayed token fetch; coroutines join it before reading the token so they see the
     * fetched value.
     */
    private var tokenJob: Job? = null
    /**
     * Actions currently running, so an equal action started again is skipped; entries leave on
     * success, in the exception handler, or when onStop or NotificationsReset clears the set.
     */
    private val inProgressActions = mutableSetOf<NotificationsAction>()

    /**
     * A failure equal to one of these still gets the callback with false but is not passed to
     * coroutineSource.
     */
    private val ignoredErrors: Set<FirebaseException> =
        setOf(FirebaseException.FirebaseServiceNotAvailableException)

    /**
     * Exception handler attached to every launch here; only executeAction's launches carry a
     * PendingAction in their context, so other failures only get reported.
     */
    private val dispatcherScope = CoroutineExceptionHandler { context, throwable ->
        // A failed action stays queued for onResume, so it may run again; its caller hears false.
        context[PendingAction]?.let { inProgressActions -= it.action; it.resultCallback?.invoke(false) }
        if (!ignoredErrors.contains(throwable)) {
            coroutineSource.report(throwable)
        }
    }

    private companion object {
        /**
         * With MAX_RETRY_COUNT at 3, retryCount values 0, 1 and 2 start a fetch, and the fourth
         * tokenless attempt gives up; each fetch first waits RETRY_DELAY_TIME milliseconds.
         */
        private const val MAX_RETRY_COUNT = 3
        private const val RETRY_DELAY_TIME = 2_000L
    }

    /**
     * SupervisorJob keeps one failed action from cancelling its siblings, and Dispatchers.Main
     * runs these coroutines one at a time, so the mutable fields above are only touched from the
     * main thread inside them.
     */
    private val coroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    override fun asNotificationsManager(): LifecycleCallbacks = this

    override fun getPushToken(): String? = pushTokenStore.getPushToken()

    /**
     * Reads the stored server-side state, which is set only after a subscribe or unsubscribe call
     * succeeds, not the user's setting in pushTokenStore.
     */
    override fun isTransactionalEnabled(): Boolean {
        return actionQueue.isSubscribed(NotificationsType.TRANSACTIONAL)
    }

    override fun isMarketingEnabled(): Boolean {
        return actionQueue.isSubscribed(NotificationsType.MARKETING)
    }

    override fun onEvent(event: AnalyticsEvent) {
        // update pushToken immediately
        if (event is AnalyticsEvent.PushTokenReceived) {
            // A new token is applied at once on the caller's thread and cancels any pending fetch,
            // so the fetched token cannot overwrite it afterwards.
            updatePushToken(event.pushToken, cancelTokenJob = true)
            return
        }

        coroutineScope.launch(dispatcherScope) {
            val marketing = NotificationsType.MARKETING
            val transactional = NotificationsType.TRANSACTIONAL

            // Waits for a running fetch so the token read below includes its result.
            tokenJob?.join()
            val pushToken = pushTokenStore.getPushToken() ?: run {
                // No token: start a delayed fetch and dispatch the same event again, whose new
                // coroutine joins that fetch first. Example: with retryCount at 3 the check fails
                // (it still increments), and only an event that is a CallbackEvent learns of the
                // failure, through false.
                if (retryCount++ < MAX_RETRY_COUNT) {
                    tokenJob = coroutineScope.launch(dispatcherScope) { retrieveToken() }

                    onEvent(event)
                } else {
                    (event as? CallbackEvent)?.callback?.invoke(false)
                }

                return@launch
            }

            when (event) {
                is AnalyticsEvent.DeviceUpdateRequested ->
                    executeAction(NotificationsAction.DeviceUpdateAction(pushToken))

                is AnalyticsEvent.SubscriptionsCheckRequested -> {
                    // Subscribes each type that is allowed locally but not stored as subscribed;
                    // nothing is unsubscribed here.
                    subscribeIfNeeded(pushToken, marketing)
                    subscribeIfNeeded(pushToken, transactional)
                }

                is AnalyticsEvent.MailDeepLinkClicked ->
                    executeAction(NotificationsAction.MailDeepLinkClickAction(
                        event.messageId, event.link, event.source, pushToken
                    ))

                is AnalyticsEvent.PushDelivered ->
                    executeAction(NotificationsAction.PushDeliveredAction(event.pushId, pushToken))

                is AnalyticsEvent.PushOpened ->
                    executeAction(NotificationsAction.PushOpenedAction(event.pushId, pushToken))

                is AnalyticsEvent.MarketingToggleSwitched ->
                    toggleSubscription(pushToken, marketing, event.isEnabled, event.callback)

                is AnalyticsEvent.TransactionalToggleSwitched ->
                    toggleSubscription(pushToken, transactional, event.isEnabled, event.callback)

                is AnalyticsEvent.TransactionalSubscribeRequested -> {
                    if (canSubscribe(transactional)) {
                        executeAction(NotificationsAction.SubscribeAction(transactional, pushToken))
                    }
                }

                is AnalyticsEvent.MarketingSubscribeRequested -> {
                    // Marketing is subscribed without the canSubscribe check that transactional
                    // goes through right after it.
                    executeAction(NotificationsAction.SubscribeAction(marketing, pushToken))

                    subscribeIfNeeded(pushToken, transactional)
                }

                is AnalyticsEvent.CredentialChanged -> {
                    // The token read above stays in the local pushToken and is still used by the
                    // actions below.
                    pushTokenStore.clear()

                    // This unsubscribe is not queued, so a failure is not replayed;
                    // executeAction's credential check for transactional actions still reads the
                    // current credential, not this previous one.
                    event.previousCredential?.let {
                        // Unsubscribe transactional with the previous credential without queueing
                        executeAction(NotificationsAction.UnsubscribeAction(
                            transactional, pushToken,
                        ), shouldQueue = false, userCredential = it)
                    }

                    // Subscribe on device
                    if (canSubscribe(transactional)) {
                        executeAction(NotificationsAction.SubscribeAction(transactional, pushToken))
                    }

                    subscribeIfNeeded(pushToken, marketing)
                }

                is AnalyticsEvent.NotificationsReset -> {
                    // Token, queued actions and running-action markers are dropped before the
                    // unsubscribes, which executeAction then queues again.
                    pushTokenStore.clear()
                    actionQueue.clear()
                    inProgressActions.clear()

                    // Unsubscribe device
                    if (event.shouldUnsubscribe) {
                        executeAction(NotificationsAction.UnsubscribeAction(marketing, pushToken))
                        // Only the transactional unsubscribe reports to event.callback; with a
                        // missing or session credential executeAction calls it with false at once.
                        executeAction(
                            NotificationsAction.UnsubscribeAction(transactional, pushToken),
                            resultCallback = event.callback,
                        )
                    } else {
                        event.callback(true)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * The token retry mirrors onEvent, but here nothing is reported when the retries run out.
     */
    override fun onResume() {
        coroutineScope.launch(dispatcherScope) {
            tokenJob?.join()
            val pushToken = pushTokenStore.getPushToken() ?: run {
                if (retryCount++ < MAX_RETRY_COUNT) {
                    tokenJob = coroutineScope.launch(dispatcherScope) { retrieveToken() }

                    onResume()
                }
                return@launch
            }

            // Marketing actions already queued for this exact token.
            val marketingPending = actionQueue.findActions {
                it.notificationsType == NotificationsType.MARKETING && it.pushToken == pushToken
            }
            val marketingEnabled = actionQueue.isSubscribed(NotificationsType.MARKETING)

            // Queue the stored marketing state when nothing is pending for this token
            if (marketingPending.isEmpty()) {
                // When nothing is pending, the stored marketing state is queued again, so it is
                // sent on every resume.
                val action = if (marketingEnabled) {
                    NotificationsAction.SubscribeAction(NotificationsType.MARKETING, pushToken)
                } else {
                    NotificationsAction.UnsubscribeAction(NotificationsType.MARKETING, pushToken)
                }

                actionQueue.addAction(action)
            }

            val isPermissionGranted = permissionChecker.isGranted()

            // Per type, local means setting on and permission granted, and db means stored server
            // state. Example: permission granted, setting on, db unsubscribed: queued unsubscribes
            // for this token are dropped and a SubscribeAction is queued. Permission denied, db
            // subscribed: the setting is turned off, queued subscribes (including a marketing one
            // queued just above) are dropped, and an UnsubscribeAction is queued.
            NotificationsType.values().forEach { type ->
                val isSubscribedLocally = pushTokenStore.isEnabled(type) && isPermissionGranted
                val isSubscribedInDb = actionQueue.isSubscribed(type)

                if (isPermissionGranted.not()) {
                    // Sync settings with the permission
                    pushTokenStore.setEnabled(type, false)
                }

                // Drop pending actions that contradict the permission and settings
                if (isPermissionGranted.not()) {
                    actionQueue.removeActions {
                        it.pushToken == pushToken && it.notificationsType == type && it is NotificationsAction.SubscribeAction
                    }
                } else if (isPermissionGranted && isSubscribedLocally) {
                    actionQueue.removeActions {
                        it.pushToken == pushToken && it.notificationsType == type && it is NotificationsAction.UnsubscribeAction
                    }
                }

                when {
                    isPermissionGranted == false && isSubscribedInDb ->
                        NotificationsAction.UnsubscribeAction(type, pushToken)

                    isSubscribedLocally && !isSubscribedInDb ->
                        NotificationsAction.SubscribeAction(type, pushToken)

                    isSubscribedLocally == false && isSubscribedInDb ->
                        NotificationsAction.UnsubscribeAction(type, pushToken)

                    else -> null
                }?.let(actionQueue::addAction)
            }

            // Runs every queued action, including ones for other tokens or left from earlier runs;
            // executeAction skips any already running.
            actionQueue.getActions().forEach {
                executeAction(it)
            }
        }
    }

    override fun onStop() {
        // cancelChildren leaves the scope itself active, so later launches still run; cancelled
        // coroutines do not reach the exception handler, so their callbacks are never called.
        coroutineScope.coroutineContext.cancelChildren()
        // Cancelled actions stay queued and are replayed by onResume.
        inProgressActions.clear()
        // Cleared so that later joins do not wait on a cancelled job.
        tokenJob = null
    }

    /**
     * Runs as tokenJob, so it passes cancelTokenJob as false, because cancelling tokenJob would
     * cancel this coroutine. If fetchPushToken throws, the handler reports it and tokenJob keeps
     * the finished job, whose join returns at once.
     */
    private suspend fun retrieveToken() {
        delay(RETRY_DELAY_TIME)
        val token = tokenProvider.fetchPushToken()

        updatePushToken(token, cancelTokenJob = false)

        tokenJob = null
    }

    /**
     * Stores the new push token, unsubscribes the old one and subscribes the new one where allowed.
     */
    private fun updatePushToken(pushToken: String, cancelTokenJob: Boolean) {
        val transactional = NotificationsType.TRANSACTIONAL
        val marketing = NotificationsType.MARKETING

        val oldPushToken = pushTokenStore.getPushToken()

        // An unchanged token does nothing and leaves retryCount as it is.
        if (oldPushToken == pushToken) {
            return
        }

        pushTokenStore.setPushToken(pushToken)
        retryCount = 0

        if (cancelTokenJob) {
            tokenJob?.cancel(null)
        }

        // Unsubscribe the old token
        oldPushToken?.let {
            // Queued subscribes and unsubscribes for the old token are dropped; only types stored
            // as subscribed get a fresh unsubscribe for it.
            actionQueue.removeActions {
                it.pushToken == oldPushToken && (it is NotificationsAction.SubscribeAction || it is NotificationsAction.UnsubscribeAction)
            }

            if (actionQueue.isSubscribed(marketing)) {
                executeAction(NotificationsAction.UnsubscribeAction(marketing, it))
            }

            if (actionQueue.isSubscribed(transactional)) {
                executeAction(NotificationsAction.UnsubscribeAction(transactional, it))
            }
        }

        // The new token is subscribed for each type that its setting and the permission allow,
        // whatever the stored state.
        if (canSubscribe(marketing)) {
            executeAction(NotificationsAction.SubscribeAction(marketing, pushToken))
        }

        if (canSubscribe(transactional)) {
            executeAction(NotificationsAction.SubscribeAction(transactional, pushToken))
        }
    }

    /**
     * Allow subscription if it is enabled in the settings and the permission is granted
     */
    private fun canSubscribe(type: NotificationsType): Boolean {
        return pushTokenStore.isEnabled(type) && permissionChecker.isGranted()
    }

    /**
     * Subscribe or unsubscribe after the setting was switched; report success at once if the state doesn't change
     */
    private fun toggleSubscription(pushToken: String, type: NotificationsType, isSubscribed: Boolean, cb: (Boolean) -> Unit) {
        val isSubscribedInDb = actionQueue.isSubscribed(type)
        // Cases by (requested, stored): (true, false) subscribes; (true, true) and (false, false)
        // report success with no call and no setting change; (false, true) unsubscribes. Example:
        // switching marketing off while it is stored as unsubscribed takes the middle branch.
        val action = when {
            isSubscribed && !isSubscribedInDb -> {
                // Earlier queued subscribes and unsubscribes for this token and type are removed
                // before the new one is queued.
                actionQueue.removeActions { it.pushToken == pushToken && it.notificationsType == type && (it is NotificationsAction.SubscribeAction || it is NotificationsAction.UnsubscribeAction) }

                NotificationsAction.SubscribeAction(type, pushToken)
            }

            isSubscribed || !isSubscribedInDb -> {
                cb(true)

                return
            }

            else -> {
                actionQueue.removeActions { it.pushToken == pushToken && it.notificationsType == type && (it is NotificationsAction.SubscribeAction || it is NotificationsAction.UnsubscribeAction) }

                NotificationsAction.UnsubscribeAction(type, pushToken)
            }
        }

        // shouldUpdateSetting makes the local setting follow the toggle only after the server call
        // succeeds, and cb gets the outcome.
        executeAction(action, resultCallback = cb, shouldUpdateSetting = true)
    }

    private fun subscribeIfNeeded(pushToken: String, type: NotificationsType) {
        val isSubscribedInDb = actionQueue.isSubscribed(type)
        val canSubscribe = canSubscribe(type)

        // True only when the type is allowed locally and not stored as subscribed, e.g. setting
        // on, permission granted, stored false.
        if (canSubscribe && canSubscribe != isSubscribedInDb) {
            executeAction(NotificationsAction.SubscribeAction(type, pushToken))
        }
    }

    private fun executeAction(
        action: NotificationsAction,
        delay: Long = 0,
        resultCallback: ((isSuccessful: Boolean) -> Unit)? = null,
        shouldUpdateSetting: Boolean = false,
        userCredential: Credential? = null,
        shouldQueue: Boolean = true,
    ) {
        // An equal running action is enough to skip, and the caller's callback is then never
        // called.
        if (inProgressActions.contains(action)) {
            return
        }

        // True only when a credential exists and its type is not SESSION; a null credential is
        // treated like a session one.
        val isNotSession = if (tokenProvider.getCredential() != null) {
            tokenProvider.getCredential()?.type != JwtCredentialType.SESSION
        } else false

        // Transactional actions need a non-session credential
        if (action.notificationsType == NotificationsType.TRANSACTIONAL && !isNotSession) {
            resultCallback?.invoke(false)

            // Drops every queued transactional action for this token, subscribes and unsubscribes
            // alike, so onResume will not replay them.
            actionQueue.removeActions { it.pushToken == action.pushToken && it.notificationsType == NotificationsType.TRANSACTIONAL }
            return
        }

        val actionWithCallback = PendingAction(action, delay, resultCallback)
        // Queued before launch so that a failure or an onStop cancellation leaves it for onResume;
        // with shouldQueue false there is nothing to replay.
        if (shouldQueue) {
            actionQueue.addAction(action)
        }

        inProgressActions += action

        // The PendingAction in the context lets the exception handler clear inProgressActions and
        // call resultCallback with false.
        coroutineScope.launch(dispatcherScope + actionWithCallback) {
            delay(delay)

            // After a wait, the action runs only if it is still queued, so removing it during the
            // wait skips it; with the default 0 no check is made.
            if (delay > 0) {
                val items = actionQueue.findActions { it == action }

                if (items.isEmpty()) {
                    return@launch
                }
            }

            when (action) {
                is NotificationsAction.SubscribeAction ->
                    subscribeOnNotifications(action.notificationsType, action.pushToken, action.dateTime, shouldUpdateSetting)

                is NotificationsAction.UnsubscribeAction ->
                    unsubscribeOfNotifications(action.notificationsType, action.pushToken, action.dateTime, shouldUpdateSetting, userCredential)

                is NotificationsAction.DeviceUpdateAction -> {
                    val marketing = actionQueue.isSubscribed(NotificationsType.MARKETING)
                    val notificationPermission = permissionChecker.isGranted()

                    subscriptionService.updateDevice(marketing, notificationPermission, action.dateTime)
                }

                is NotificationsAction.PushDeliveredAction ->
                    pushEventService.sendPushDelivered(action.pushHash, action.dateTime)

                is NotificationsAction.PushOpenedAction ->
                    pushEventService.sendPushOpened(action.pushHash, action.dateTime)

                is NotificationsAction.MailDeepLinkClickAction ->
                    pushEventService.sendMailDeepLinkClick(action.mailId, action.mailHash, action.mailHref)

                else -> {}
            }

            // On success the callback gets true, then the action is unqueued and unmarked; action
            // types with no branch above also end here as a success.
            resultCallback?.invoke(true)

            actionQueue.removeAction(action)
            inProgressActions -= action
        }
    }

    /**
     * Subscribes the token for the type and stores the new state
     */
    private suspend fun subscribeOnNotifications(
        type: NotificationsType,
        pushToken: String,
        delay: Long,
        shouldUpdateSetting: Boolean,
    ) {
        // Marketing goes through subscriptionService with the current permission, and
        // transactional goes through remoteApi; the delay parameter receives the action's
        // dateTime.
        when (type) {
            NotificationsType.MARKETING -> {
                val isGranted = permissionChecker.isGranted()
                subscriptionService.subscribe(pushToken, isGranted, delay)
            }

            NotificationsType.TRANSACTIONAL -> {
                remoteApi.subscribe(pushToken)
            }
        }

        // The stored state changes only when the call above returns without throwing.
        actionQueue.setSubscribed(type, isSubscribed = true)

        if (shouldUpdateSetting) {
            pushTokenStore.setEnabled(type, true)
        }
    }

    /**
     * Unsubscribes the token for the type and stores the new state
     */
    private suspend fun unsubscribeOfNotifications(
        type: NotificationsType,
        pushToken: String,
        delay: Long,
        shouldUpdateSetting: Boolean,
        userCredential: Credential?,
    ) {
        when (type) {
            NotificationsType.MARKETING -> {
                val isGranted = permissionChecker.isGranted()
                subscriptionService.unsubscribe(pushToken, isGranted, delay)
            }

            NotificationsType.TRANSACTIONAL -> {
                // userCredential is non-null only for the CredentialChanged unsubscribe; every
                // other caller passes null.
                remoteApi.unsubscribe(pushToken, userCredential)
            }
        }

        actionQueue.setSubscribed(type, isSubscribed = false)

        if (shouldUpdateSetting) {
            pushTokenStore.setEnabled(type, false)
        }
    }
}
