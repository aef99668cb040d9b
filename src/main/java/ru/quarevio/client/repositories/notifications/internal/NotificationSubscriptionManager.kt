/*
 * Turns notification events into queued actions (subscribe, unsubscribe, device update, push
 * delivered/opened, mail link click) and runs each one in its own coroutine. onEvent waits for any
 * token refresh, reads the stored push token, and maps the event to an action that enqueue saves
 * in stateStorage, tracks in the in-memory pendingActions set and launches with a PendingAction
 * context element. If the run succeeds, the action is cleared from both places. If it throws,
 * exceptionHandler reads that element to report failure, drop the action or re-enqueue it with a
 * doubled delay. switchUser handles a token change by unsubscribing the old token and subscribing
 * the new one, and it shares job and retryCount with the token-refresh path.
 */
package ru.quarevio.client.repositories.notifications.internal

import core.CoroutineLauncher
import core.Logger
import session.DeviceSession
import session.SessionType
import app.devices.DeviceAuthService
import app.notifications.SessionStore
import dispatcher.NotificationsDispatcher
import events.CallbackEvent
import events.NotificationEvents
import pending.PendingAction
import channels.NotificationChannel
import providers.SystemNotificationsPermissionProvider
import providers.UserDataProvider
import settings.SettingsStorage
import state.StateStorage
import notifications.NotificationRequestExecutor
import ru.quarevio.client.repositories.notifications.exceptions.FirebaseException
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import java.util.Collections
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay

/**
 * The default scope uses a SupervisorJob, so one failing action coroutine does not cancel the
 * others running on it.
 */
internal class NotificationSubscriptionManager(
    private val transactionalSubscriptionExecutor: DeviceAuthService,
    private val marketingSubscriptionExecutor: SessionStore,
    private val requestExecutor: NotificationRequestExecutor,
    private val settingsStorage: SettingsStorage,
    private val stateStorage: StateStorage,
    private val systemPermissionProvider: SystemNotificationsPermissionProvider,
    private val userDataProvider: UserDataProvider,
    private val exceptionLogger: Logger,
    scopeCreator: () -> CoroutineScope = { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
) : NotificationsDispatcher {
    // Both flags read stateStorage, which subscribeAndStore and unsubscribeAndStore set only after
    // a request returns. They report confirmed state, not the user preference kept in
    // settingsStorage.
    override val isTransactionalSubscribed: Boolean
        get() = stateStorage.isSubscribed(NotificationChannel.TRANSACTIONAL)
    override val isMarketingSubscribed: Boolean
        get() = stateStorage.isSubscribed(NotificationChannel.MARKETING)

    /**
     * Stores already occurred errors that can occur from the same events and indicates some critical issues
     *  so that they will not be logged on next occurrence.
     */
    private val ignoredErrors = Collections.synchronizedSet(
        mutableSetOf<FirebaseException>(FirebaseException.FirebaseServiceNotAvailableException)
    )
    // Holds the running token-refresh coroutine, which onEvent joins before reading the token. It
    // is reset to null when a refresh finishes.
    private var job: Job? = null
    // Counts authentication-type Firebase failures seen by exceptionHandler and is reset by
    // switchUser when the token changes. onEvent stops scheduling token refreshes once it reaches
    // MAX_TOKEN_RETRY.
    private var retryCount = 0

    private fun enqueue(
        action: NotificationsAction,
        delayMillis: Long = 0,
        callback: ((Boolean) -> Unit)? = null,
        saveSubscriptions: Boolean = false,
        needToSave: Boolean = true,
        user: DeviceSession? = null
    ) {
        // An action equal to one already in flight is dropped without calling its callback and
        // without being saved again.
        if (pendingActions.contains(action)) return
        // Transactional actions are only sent while a session of a type other than SESSION is present.
        val isSessionUserType =
            userDataProvider.getSession() != null && userDataProvider.getSession()?.type != SessionType.SESSION
        // A rejected transactional action reports false, and any stored transactional action for
        // the same token is deleted so it is not replayed later.
        if (action.notificationsType == NotificationChannel.TRANSACTIONAL && !isSessionUserType) {
            callback?.invoke(false)
            stateStorage.removeActions(filter = { saved -> isSameTransactionalAction(action, saved) })
            return
        }
        // The PendingAction is added to the coroutine context so exceptionHandler can recover the
        // action, its delay and its callback when the run throws.
        val actionWithDelay = PendingAction(action, delayMillis, callback)

        if (needToSave) {
            stateStorage.saveAction(action)
        }
        pendingActions.add(action)
        scope.launch(
            exceptionHandler = exceptionHandler + actionWithDelay
        ) {
            delay(delayMillis)
            // Only delayed (retry) runs check storage. If the stored copy was removed meanwhile,
            // for example by applySubscription or switchUser, the retry is abandoned quietly.
            if (delayMillis > 0 && hasPending(action).not()) {
                pendingActions.remove(action)
                return@launch
            }
            when (action) {
                is NotificationsAction.SubscribeAction ->
                    subscribeAndStore(action.notificationsType, action.pushToken, action.dateTime, saveSubscriptions)

                is NotificationsAction.UnsubscribeAction ->
                    unsubscribeAndStore(
                        action.notificationsType, action.pushToken, action.dateTime, saveSubscriptions, user
                    )

                is NotificationsAction.DeviceUpdateAction ->
                    marketingSubscriptionExecutor.endSession(
                        stateStorage.isSubscribed(NotificationChannel.MARKETING),
                        systemPermissionProvider.isGranted(),
                        action.dateTime
                    )

                is NotificationsAction.PushDeliveredAction ->
                    requestExecutor.sendPushDelivered(action.pushHash, action.dateTime)

                is NotificationsAction.PushOpenedAction ->
                    requestExecutor.sendPushOpened(action.pushHash, action.dateTime)

                is NotificationsAction.MailDeepLinkClickAction ->
                    requestExecutor.sendMailDeepLinkClick(action.mailId, action.mailHash, action.mailHref)
            }
            // This point is reached only when the request returned normally. An exception skips
            // these steps and leaves cleanup to exceptionHandler.
            callback?.invoke(true)
            stateStorage.removeAction(action)
            pendingActions.remove(action)
        }
    }

    // Matches any stored transactional action with the same token, whatever its kind.
    private fun isSameTransactionalAction(action: NotificationsAction, saved: NotificationsAction): Boolean =
        (saved.pushToken == action.pushToken)
                && (saved.notificationsType == NotificationChannel.TRANSACTIONAL)

    /**
     * Enqueues a subscribe or unsubscribe action when the stored state of [channel] differs from [enabled].
     */
    private fun applySubscription(
        storedToken: String,
        channel: NotificationChannel,
        enabled: Boolean,
        callback: (Boolean) -> Unit
    ) {
        // The request is compared with confirmed state. For example, enabled=true with stored
        // false enqueues a subscribe, while enabled=true with stored true answers true at once and
        // sends nothing.
        val currentStoredState = stateStorage.isSubscribed(channel)
        val action = when {
            // Stored subscribe and unsubscribe actions for this token and channel are removed,
            // leaving only the newly created action stored.
            enabled && !currentStoredState -> {
                stateStorage.removeActions { saved ->
                    isSubscribeFor(storedToken, channel, saved) || isUnsubscribeFor(storedToken, channel, saved)
                }
                NotificationsAction.SubscribeAction(channel, storedToken)
            }

            !enabled && currentStoredState -> {
                stateStorage.removeActions { saved ->
                    isSubscribeFor(storedToken, channel, saved) || isUnsubscribeFor(storedToken, channel, saved)
                }
                NotificationsAction.UnsubscribeAction(channel, storedToken)
            }

            else -> {
                callback.invoke(true)
                return
            }
        }
        // saveSubscriptions=true makes a successful run also update the settingsStorage
        // preference, which canSubscribe reads during a later token switch.
        enqueue(action = action, callback = callback, saveSubscriptions = true)
    }

    private fun isSubscribeFor(
        storedToken: String,
        channel: NotificationChannel,
        saved: NotificationsAction
    ): Boolean =
        (saved.pushToken == storedToken)
                && (saved.notificationsType == channel) && (saved is NotificationsAction.SubscribeAction)

    private fun isUnsubscribeFor(
        storedToken: String,
        channel: NotificationChannel,
        saved: NotificationsAction
    ): Boolean =
        (saved.pushToken == storedToken)
                && (saved.notificationsType == channel) && (saved is NotificationsAction.UnsubscribeAction)

    // Checks persisted storage rather than pendingActions, so an action removed from storage
    // counts as cancelled even while it is still in memory.
    private fun hasPending(action: NotificationsAction): Boolean =
        stateStorage.findActions { saved -> isSameAction(action, saved) }.isNotEmpty()

    private fun isSameAction(action: NotificationsAction, saved: NotificationsAction): Boolean = saved == action

    override fun onEvent(event: NotificationEvents) {
        if (event is NotificationEvents.UninstallTokenEvent) {
            // Uninstall events are handled synchronously and cancel any running refresh, because
            // switchUser receives requestFCM=true.
            switchUser(event.token, requestFCM = true)
        } else {
            scope.launch(
                exceptionHandler = exceptionHandler
            ) {
                /**
                 * Wait for a pending token refresh to finish.
                 */
                job?.join()

                val storedToken = settingsStorage.getToken()

                // With no token, a refresh is scheduled until retryCount reaches MAX_TOKEN_RETRY
                // (3). After that, callback events get false and other events are dropped.
                if (storedToken == null) {
                    if (retryCount >= MAX_TOKEN_RETRY) {
                        if (event is CallbackEvent) {
                            event.callback?.invoke(false)
                        }
                    } else {
                        job = scheduleTokenRefresh()
                        // The re-dispatched event launches a new coroutine that joins the job just
                        // assigned, then reads the token again.
                        onEvent(event)
                    }
                    return@launch
                }
                when (event) {
                    is NotificationEvents.PushDeliveredEvent ->
                        enqueue(NotificationsAction.PushDeliveredAction(event.hash, storedToken))

                    is NotificationEvents.NotificationHashEvent ->
                        enqueue(NotificationsAction.PushOpenedAction(event.hash, storedToken))

                    is NotificationEvents.DeviceUpdateEvent ->
                        enqueue(NotificationsAction.DeviceUpdateAction(storedToken))

                    is NotificationEvents.MarketingChangedEvent ->
                        applySubscription(
                            storedToken = storedToken,
                            channel = NotificationChannel.MARKETING,
                            enabled = event.enabled,
                            callback = event.callback
                        )

                    is NotificationEvents.TransactionalChangedEvent ->
                        applySubscription(
                            storedToken = storedToken,
                            channel = NotificationChannel.TRANSACTIONAL,
                            enabled = event.enabled,
                            callback = event.callback
                        )

                    is NotificationEvents.ResetEvent -> {
                        // Storage and the in-memory set are cleared first, so the unsubscribes
                        // below are not dropped as duplicates. storedToken was read before
                        // clearing and is still used.
                        settingsStorage.clear()
                        stateStorage.clear()
                        pendingActions.clear()

                        if (event.unsubscribe) {
                            // Only the transactional unsubscribe carries the callback. If no
                            // qualifying session exists, enqueue rejects it and reports false.
                            enqueue(
                                NotificationsAction.UnsubscribeAction(NotificationChannel.MARKETING, storedToken)
                            )
                            enqueue(
                                NotificationsAction.UnsubscribeAction(NotificationChannel.TRANSACTIONAL, storedToken),
                                callback = event.callback
                            )
                        } else {
                            event.callback.invoke(true)
                        }
                    }
                }
            }
        }
    }

    // Returns the same stored token that is used as pushToken in every action.
    override fun getStoredUserId(): String? = settingsStorage.getToken()

    // A channel is subscribed after a token change only if the user enabled it and the system
    // permission is granted.
    private fun canSubscribe(channel: NotificationChannel): Boolean =
        settingsStorage.isEnabled(channel) && systemPermissionProvider.isGranted()

    // Waits TOKEN_DELAY (2000 ms), fetches a token and applies it through switchUser. If the fetch
    // throws, job is not reset and exceptionHandler only logs the error and, for
    // authentication-type errors, counts the failure.
    private fun scheduleTokenRefresh() = scope.launch(
        exceptionHandler = exceptionHandler
    ) {
        delay(TOKEN_DELAY)
        val userId = userDataProvider.fetchToken()
        switchUser(userId)
        job = null
    }

    // setSubscribed runs only after the executor call returns normally. store decides whether the
    // user preference follows as well.
    private suspend fun subscribeAndStore(
        channel: NotificationChannel,
        pushToken: String,
        dateTime: Long,
        store: Boolean
    ) {
        when (channel) {
            NotificationChannel.MARKETING -> {
                marketingSubscriptionExecutor.startSession(pushToken, systemPermissionProvider.isGranted(), dateTime)
            }

            NotificationChannel.TRANSACTIONAL -> {
                transactionalSubscriptionExecutor.register(pushToken)
            }
        }
        stateStorage.setSubscribed(channel, true)
        if (store) {
            settingsStorage.setEnabled(channel, true)
        }
    }

    // Mirrors subscribeAndStore. The transactional path also passes the session, which is null
    // except where a caller supplies it.
    private suspend fun unsubscribeAndStore(
        channel: NotificationChannel,
        pushToken: String,
        dateTime: Long,
        store: Boolean,
        user: DeviceSession?
    ) {
        when (channel) {
            NotificationChannel.MARKETING ->
                marketingSubscriptionExecutor.resumeSession(pushToken, systemPermissionProvider.isGranted(), dateTime)

            NotificationChannel.TRANSACTIONAL ->
                transactionalSubscriptionExecutor.unregister(pushToken, user)
        }
        stateStorage.setSubscribed(channel, false)
        if (store) {
            settingsStorage.setEnabled(channel, false)
        }
    }

    /**
     * Called for [NotificationEvents.UninstallTokenEvent] and from [scheduleTokenRefresh].
     */
    private fun switchUser(userId: String, requestFCM: Boolean = false) {
        // Nothing happens when the token is unchanged. For example, switching from A to B with
        // marketing confirmed deletes A's stored subscribe/unsubscribe actions, enqueues a
        // marketing unsubscribe for A, then subscribes B on each channel that canSubscribe allows.
        val storedUserId = settingsStorage.getToken()

        if (storedUserId != userId) {
            settingsStorage.setToken(userId)
            retryCount = 0

            if (requestFCM) {
                // Cancelling stops an in-flight refresh from later overwriting the token just set
                // here.
                job?.cancel()
            }

            if (storedUserId != null) {
                stateStorage.removeActions { saved -> isSameUserAction(storedUserId, saved) }

                if (stateStorage.isSubscribed(NotificationChannel.MARKETING)) {
                    enqueue(NotificationsAction.UnsubscribeAction(NotificationChannel.MARKETING, storedUserId))
                }

                if (stateStorage.isSubscribed(NotificationChannel.TRANSACTIONAL)) {
                    enqueue(NotificationsAction.UnsubscribeAction(NotificationChannel.TRANSACTIONAL, storedUserId))
                }
            }

            if (canSubscribe(NotificationChannel.MARKETING)) {
                enqueue(NotificationsAction.SubscribeAction(NotificationChannel.MARKETING, userId))
            }
            if (canSubscribe(NotificationChannel.TRANSACTIONAL)) {
                enqueue(NotificationsAction.SubscribeAction(NotificationChannel.TRANSACTIONAL, userId))
            }
        }
    }

    // Matches only subscribe and unsubscribe actions for the given token. Delivery, open and
    // device actions for that token are kept.
    private fun isSameUserAction(storedUserId: String, saved: NotificationsAction): Boolean {
        return (saved.pushToken == storedUserId)
                && (saved is NotificationsAction.SubscribeAction || saved is NotificationsAction.UnsubscribeAction)
    }

    private val scope = CoroutineLauncher(scopeCreator = scopeCreator)
    // Invoked for uncaught failures in coroutines launched with this handler, including action
    // runs, event handling and token refresh.
    private val exceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, e: Throwable) {
                // Each distinct FirebaseException is logged once and then remembered.
                // FirebaseServiceNotAvailableException is pre-seeded, so it is never logged. Other
                // exception types are logged every time.
                if (ignoredErrors.contains(e).not()) {
                    exceptionLogger.log(e)
                    if (e is FirebaseException) {
                        ignoredErrors.add(e)
                    }
                }

                // For these authentication failures, the action leaves memory and retryCount
                // rises. Without a callback, its stored copy stays but is not rescheduled now.
                when (e) {
                    is FirebaseException.FirebaseAuthenticationFailedException,
                    is FirebaseException.FirebaseMissingInstanceIdServiceException,
                    is FirebaseException.FirebaseFisAuthErrorException -> {
                        retryCount += 1
                        context[PendingAction.Key]?.let { pending ->
                            pendingActions.remove(pending.action)
                            if (pending.callback != null) {
                                pending.callback.invoke(false)
                                stateStorage.removeAction(pending.action)
                            }
                        }

                        return
                    }
                    else -> {}
                }
                // Failures from coroutines without a PendingAction, such as onEvent or token
                // refresh, need no further handling.
                val action = context[PendingAction.Key] ?: return

                pendingActions.remove(action.action)

                // Actions with a callback are never retried. The caller gets false and the stored
                // copy is deleted.
                if (action.callback != null) {
                    action.callback.invoke(false)
                    stateStorage.removeAction(action.action)
                    return
                }
                // Only unsuccessful responses count toward the limit, and the counter lives on the
                // action object, so it carries over to re-enqueues. Example: the sixth such
                // failure makes the count 6, which exceeds MAX_RETRY and deletes the action.
                if (e is UnsuccessfulResponseResultException) {
                    action.action.unsuccessfulRetryCount += 1
                }
                if (action.action.unsuccessfulRetryCount > MAX_RETRY) {
                    stateStorage.removeAction(action.action)
                    return
                }
                // Retries continue only while the action is still stored, and the delay doubles
                // each time: 0 becomes 2000, then 4000, then 8000 ms.
                if (hasPending(action.action)) {
                    val oldDelay = action.delay

                    val newDelay = if (oldDelay == 0L) {
                        INITIAL_RETRY_DELAY
                    } else oldDelay * 2

                    enqueue(action = action.action, delayMillis = newDelay)
                }
            }
        }
    // An insertion-ordered, synchronized in-memory guard against launching the same action twice.
    // It is separate from the persisted list in stateStorage.
    private val pendingActions: MutableSet<NotificationsAction> =
        Collections.synchronizedSet(linkedSetOf<NotificationsAction>())

    companion object {
        // Time to wait in milliseconds before fetching a new token.
        private const val TOKEN_DELAY = 2000L
        private const val INITIAL_RETRY_DELAY = 2000L
        // Largest count of unsuccessful responses an action may reach before it is discarded.
        private const val MAX_RETRY = 5
        private const val MAX_TOKEN_RETRY = 3
    }
}
