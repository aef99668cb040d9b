/*
 * Turns deep-link events and lifecycle callbacks into remote subscription and push-statistics
 * calls, each tied to the currently stored push token. onEvent and onResume first wait for any
 * in-flight token fetch in tokenJob. When no token is stored they schedule a delayed fetch, up to
 * pushTokenRetryCount times, and then re-enter themselves. Every side effect goes through
 * executeAction, which drops duplicates held in pendingActions, can persist the action in
 * subscriptionSettings for replay by onResume, and launches the matching call on the shared scope.
 * updatePushToken moves subscriptions from an old token to a new one, and onStop cancels
 * everything still running.
 */
package ru.quarevio.client.notifications

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import ru.quarevio.ActionDispatcher
import ru.quarevio.ActionWrapper
import ru.quarevio.ChatLifecycle
import ru.quarevio.CoroutineLauncher
import ru.quarevio.DeepLinkAction
import ru.quarevio.DeviceRegistry
import ru.quarevio.ExceptionHandlerWrapper
import ru.quarevio.ErrorReporter
import ru.quarevio.FirebaseTokenSource
import ru.quarevio.PushSettings
import ru.quarevio.PushStatsApi
import ru.quarevio.PushTokenStore
import ru.quarevio.SubscriptionApi
import ru.quarevio.SubscriptionEvent
import ru.quarevio.SubscriptionSettings
import ru.quarevio.client.notifications.NotificationsAction.DeviceUpdateAction
import ru.quarevio.client.notifications.NotificationsAction.MailDeepLinkClickAction
import ru.quarevio.client.notifications.NotificationsAction.PushDeliveredAction
import ru.quarevio.client.notifications.NotificationsAction.PushOpenedAction
import ru.quarevio.client.notifications.NotificationsAction.SubscribeAction
import ru.quarevio.client.notifications.NotificationsAction.UnsubscribeAction
import ru.quarevio.client.notifications.exceptions.FirebaseException
import java.util.Collections

/**
 * Central scheduler for push subscription side effects.
 */
class NotificationsDispatcherImpl(
    private val subscriptionApi: SubscriptionApi,
    private val deviceRegistry: DeviceRegistry,
    private val pushStatsApi: PushStatsApi,
    private val pushTokenStore: PushTokenStore,
    private val subscriptionSettings: SubscriptionSettings,
    private val systemPermission: PushSettings,
    private val tokenProvider: FirebaseTokenSource,
    val dispatchers: ErrorReporter,
    private val scopeFactory: () -> CoroutineScope = { CoroutineScope(Job() + Dispatchers.Default) }
) : ActionDispatcher, ChatLifecycle {
    // Holds the delayed token fetch so that later coroutines can join it before they read the
    // store. The fetch sets it back to null when it finishes, and onStop also clears it. It is
    // read and written from different coroutines, which is why it is volatile.
    @Volatile
    private var tokenJob: Job? = null
    // Counts token fetches started while no token is stored. Only updatePushToken resets it, and
    // only when it stores a token different from the old one.
    var retryCount = 0
    // Holds actions currently queued or running in memory. Adding an equal action a second time
    // fails, so executeAction skips it. Equality here means the equality defined by
    // NotificationsAction.
    private val pendingActions: MutableSet<NotificationsAction> =
        Collections.synchronizedSet(mutableSetOf<NotificationsAction>())
    val unavailableErrors = setOf(FirebaseException.FirebaseServiceNotAvailableException)
    // Added to the context of every coroutine this class launches.
    private val exceptionHandler: CoroutineExceptionHandler = ExceptionHandlerWrapper(CoroutineExceptionHandler, this)
    // Built from scopeFactory. The default factory supplies a plain Job on Dispatchers.Default.
    // onStop cancels this scope.
    private val scope = CoroutineLauncher(scopeFactory)

    // subscriptionSettings.isEnabled records the last confirmed server state: it is set only after
    // a subscribe or unsubscribe call returns. The user's own choice is kept separately in
    // pushTokenStore.isSubscribed.
    override val isMarketingEnabled: Boolean
        get() = subscriptionSettings.isEnabled(NotificationsType.MARKETING)

    override val isTransactionalEnabled: Boolean
        get() = subscriptionSettings.isEnabled(NotificationsType.TRANSACTIONAL)

    override fun onEvent(event: DeepLinkAction) {
        // A token update is applied at once, without waiting for tokenJob. Because emitEvent is
        // true, it cancels any pending fetch.
        if (event is DeepLinkAction.PushTokenUpdated) {
            updatePushToken(event.token, emitEvent = true)
            return
        }

        scope.launch(exceptionHandler) {
            val marketing = NotificationsType.MARKETING
            val transactional = NotificationsType.TRANSACTIONAL
            tokenJob?.join()
            val pushToken = pushTokenStore.pushToken
            // With no token stored, the first three passes each bump retryCount and start a fetch
            // delayed by 2000 ms, then re-dispatch the same event. The new coroutine joins that
            // fetch. On the fourth pass, retryCount is 3, so a SubscriptionEvent callback receives
            // false and the event is dropped.
            if (pushToken == null) {
                if (retryCount >= pushTokenRetryCount) {
                    (event as? SubscriptionEvent)?.callback?.invoke(false)
                    return@launch
                }
                retryCount++
                tokenJob = scope.launch(exceptionHandler) {
                    delay(pushTokenRetryDelay)
                    updatePushToken(tokenProvider.fetchToken(), emitEvent = false)
                    tokenJob = null
                }
                onEvent(event)
                return@launch
            }
            when (event) {
                is DeepLinkAction.PushDelivered -> executeAction(
                    PushDeliveredAction(
                        pushHash = event.pushHash,
                        pushToken = pushToken
                    )
                )

                is DeepLinkAction.PushOpened -> executeAction(
                    PushOpenedAction(
                        pushHash = event.pushHash,
                        pushToken = pushToken
                    )
                )

                is DeepLinkAction.DeviceUpdated -> executeAction(
                    DeviceUpdateAction(pushToken = pushToken)
                )

                is DeepLinkAction.MarketingToggled -> toggleSubscription(
                    pushToken = pushToken,
                    type = marketing,
                    enabled = event.enabled,
                    onResult = event.callback
                )

                is DeepLinkAction.TransactionalToggled -> toggleSubscription(
                    pushToken = pushToken,
                    type = transactional,
                    enabled = event.enabled,
                    onResult = event.callback
                )

                is DeepLinkAction.SystemPermissionChanged -> {
                    // A permission change only ever subscribes. syncSubscription never queues an
                    // unsubscribe.
                    syncSubscription(pushToken = pushToken, type = marketing)
                    syncSubscription(pushToken = pushToken, type = transactional)
                }

                is DeepLinkAction.LogoutRequested -> {
                    // The token and all persisted state are wiped first. The two unsubscribes
                    // still use the pushToken read above. Clearing pendingActions stops an equal
                    // in-flight action from blocking them. They are then persisted again through
                    // addToPending. Only the transactional unsubscribe reports to the event
                    // callback.
                    pushTokenStore.clearPushToken()
                    subscriptionSettings.clearAll()
                    pendingActions.clear()
                    executeAction(
                        scheduledAction = UnsubscribeAction(marketing, pushToken),
                        addToPending = true
                    )
                    executeAction(
                        scheduledAction = UnsubscribeAction(transactional, pushToken),
                        addToPending = true,
                        resultCallback = event.callback
                    )
                }

                is DeepLinkAction.MailLinkClicked -> executeAction(
                    MailDeepLinkClickAction(
                        mailId = event.mailId,
                        mailHash = event.mailHash,
                        mailHref = event.mailHref,
                        pushToken = pushToken
                    )
                )

                is DeepLinkAction.LoginRequested -> {
                    // Clearing the stored token makes the next event or onResume fetch a token.
                    // updatePushToken then sees no old token, so it subscribes without
                    // unsubscribing anything. When event.oldToken is present, it is passed as
                    // userToken to an unsubscribe that is not persisted.
                    pushTokenStore.clearPushToken()
                    event.oldToken?.let {
                        executeAction(
                            scheduledAction = UnsubscribeAction(
                                notificationsType = transactional,
                                pushToken = pushToken
                            ),
                            addToPending = false,
                            userToken = it
                        )
                    }

                    // Unlike the marketing branch, this subscribes whenever it is allowed, even if
                    // the server state is already enabled.
                    if (isSubscriptionAllowed(transactional)) {
                        executeAction(SubscribeAction(transactional, pushToken))
                    }

                    syncSubscription(pushToken = pushToken, type = marketing)
                }

                is DeepLinkAction.TransactionalSubscribeRequested -> {
                    if (isSubscriptionAllowed(transactional)) {
                        executeAction(SubscribeAction(transactional, pushToken))
                    }
                }

                else -> Unit
            }
        }
    }

    // Subscribes when the stored preference and the system permission allow it but the subscription is not active.
    private fun syncSubscription(pushToken: String, type: NotificationsType) {
        val actual = subscriptionSettings.isEnabled(type)
        val desired = isSubscriptionAllowed(type)
        // Example: allowed and not enabled gives a subscribe. Allowed and enabled does nothing.
        // Not allowed does nothing, whatever the server state.
        if (!desired || desired == actual) return
        executeAction(SubscribeAction(type, pushToken))
    }

    // Acts only when the requested state differs from the confirmed server state. Otherwise it
    // reports success at once. shouldUpdateSetting makes the remote call also store the user's
    // choice in pushTokenStore, but only after the call succeeds.
    private fun toggleSubscription(
        pushToken: String,
        type: NotificationsType,
        enabled: Boolean,
        onResult: (Boolean) -> Unit
    ) {
        val actual = subscriptionSettings.isEnabled(type)
        val action = when {
            enabled && !actual -> {
                // Drops stored subscribes and unsubscribes for this token and type before the new
                // one is queued.
                removeScheduledActions<SubscribeAction>(pushToken, type)
                removeScheduledActions<UnsubscribeAction>(pushToken, type)
                SubscribeAction(type, pushToken)
            }

            // Example: enabled false while the server is on removes both kinds of queued action
            // for this token and type, then queues an unsubscribe. Leaving an older subscribe in
            // place would let onResume replay it.
            !enabled && actual -> {
                removeScheduledActions<SubscribeAction>(pushToken, type)
                removeScheduledActions<UnsubscribeAction>(pushToken, type)
                UnsubscribeAction(type, pushToken)
            }

            else -> return onResult(true)
        }
        executeAction(
            scheduledAction = action,
            resultCallback = onResult,
            shouldUpdateSetting = true,
            addToPending = true
        )
    }

    // Being inline and reified lets the `is T` check see the concrete action class at runtime. It
    // filters persisted actions by token, type and class.
    private inline fun <reified T : NotificationsAction> removeScheduledActions(
        pushToken: String,
        type: NotificationsType
    ) {
        subscriptionSettings.removeActions {
            it.pushToken == pushToken &&
                    it.notificationsType == type &&
                    it is T
        }
    }

    // Requires both the user's stored choice and the system permission. Example: choice on with
    // permission denied gives false.
    private fun isSubscriptionAllowed(type: NotificationsType): Boolean {
        return pushTokenStore.isSubscribed(type) && systemPermission.isGranted
    }

    private fun executeAction(
        scheduledAction: NotificationsAction,
        delayDuration: Long = 0L,
        resultCallback: ((Boolean) -> Unit)? = null,
        shouldUpdateSetting: Boolean = false,
        addToPending: Boolean = true,
        userToken: String? = null
    ) {
        // A duplicate returns here without ever invoking resultCallback.
        if (!pendingActions.add(scheduledAction)) return
        // A transactional action with no cached Firebase token fails at once. It also drops every
        // persisted transactional action for this push token, not only this one, and frees its
        // pendingActions slot.
        if (
            scheduledAction.notificationsType == NotificationsType.TRANSACTIONAL &&
            tokenProvider.getCachedToken() == null
        ) {
            resultCallback?.invoke(false)
            subscriptionSettings.removeActions {
                it.pushToken == scheduledAction.pushToken &&
                        it.notificationsType == NotificationsType.TRANSACTIONAL
            }
            pendingActions.remove(scheduledAction)
            return
        }
        // Carries the action, delay and callback in the coroutine's context alongside
        // exceptionHandler.
        val wrapper = ActionWrapper(scheduledAction, delayDuration, resultCallback)

        // This flag controls persistence in subscriptionSettings, which onResume replays through
        // unsentActions. pendingActions was already updated above.
        if (addToPending) {
            subscriptionSettings.addAction(scheduledAction)
        }
        scope.launch(exceptionHandler + wrapper) {
            delay(delayDuration)
            // After a nonzero delay, the action runs only if it is still persisted. A toggle or
            // token change that removed it in the meantime cancels it silently. With the default
            // delay of 0, the check is skipped.
            if (delayDuration > 0L) {
                val isExistsUnsent = subscriptionSettings.filterActions {
                    it == scheduledAction
                }

                if (isExistsUnsent.isEmpty()) return@launch
            }
            // For DeviceUpdateAction, isMarketingEnabled is read when the coroutine runs, not when
            // the action was queued.
            when (scheduledAction) {
                is MailDeepLinkClickAction -> pushStatsApi.markMailClicked(
                    mailId = scheduledAction.mailId,
                    mailHash = scheduledAction.mailHash,
                    mailHref = scheduledAction.mailHref
                )

                is PushDeliveredAction -> pushStatsApi.markDelivered(
                    pushHash = scheduledAction.pushHash,
                    timeStamp = scheduledAction.createdAt
                )

                is PushOpenedAction -> pushStatsApi.markOpened(
                    pushHash = scheduledAction.pushHash,
                    timeStamp = scheduledAction.createdAt
                )

                is DeviceUpdateAction -> deviceRegistry.update(
                    isMarketingEnabled = isMarketingEnabled,
                    isContactsEnabled = systemPermission.isGranted,
                    timeStamp = scheduledAction.createdAt
                )

                is SubscribeAction -> {
                    subscribeOnNotifications(
                        notificationsType = scheduledAction.notificationsType,
                        pushToken = scheduledAction.pushToken,
                        timeStamp = scheduledAction.createdAt,
                        shouldUpdateSetting = shouldUpdateSetting
                    )
                }

                is UnsubscribeAction -> {
                    unsubscribeOfNotifications(
                        notificationsType = scheduledAction.notificationsType,
                        pushToken = scheduledAction.pushToken,
                        timeStamp = scheduledAction.createdAt,
                        shouldUpdateSetting = shouldUpdateSetting,
                        userToken = userToken
                    )
                }
            }

            // Reached only if the remote call returned normally. If it throws, no callback runs
            // here and the persisted copy stays for replay. invokeOnCompletion still frees
            // pendingActions on success, failure or cancellation.
            resultCallback?.invoke(true)
            subscriptionSettings.removeAction(scheduledAction)
            pendingActions.remove(scheduledAction)
        }.invokeOnCompletion { pendingActions.remove(scheduledAction) }
    }

    // Marketing goes to deviceRegistry, transactional goes to subscriptionApi. The confirmed state
    // is set only after the call returns. The user's choice is stored only for toggles.
    private suspend fun subscribeOnNotifications(
        notificationsType: NotificationsType,
        pushToken: String,
        timeStamp: Long,
        shouldUpdateSetting: Boolean
    ) {
        when (notificationsType) {
            NotificationsType.MARKETING -> deviceRegistry.subscribe(
                pushToken = pushToken,
                isContactsEnabled = systemPermission.isGranted,
                timeStamp = timeStamp
            )

            NotificationsType.TRANSACTIONAL -> subscriptionApi.subscribe(pushToken)
        }

        subscriptionSettings.setEnabled(notificationsType, true)
        if (shouldUpdateSetting) pushTokenStore.setSubscribed(notificationsType, true)
    }

    // Mirrors subscribeOnNotifications. userToken reaches only the transactional call.
    private suspend fun unsubscribeOfNotifications(
        notificationsType: NotificationsType,
        pushToken: String,
        timeStamp: Long,
        shouldUpdateSetting: Boolean,
        userToken: String?
    ) {
        when (notificationsType) {
            NotificationsType.MARKETING -> deviceRegistry.unsubscribe(
                pushToken = pushToken,
                isContactsEnabled = systemPermission.isGranted,
                timeStamp = timeStamp
            )

            NotificationsType.TRANSACTIONAL -> subscriptionApi.unsubscribe(pushToken, userToken)
        }
        subscriptionSettings.setEnabled(notificationsType, false)
        if (shouldUpdateSetting) pushTokenStore.setSubscribed(notificationsType, false)
    }

    private fun updatePushToken(pushToken: String, emitEvent: Boolean) {
        val transactional = NotificationsType.TRANSACTIONAL
        val marketing = NotificationsType.MARKETING

        val oldToken = pushTokenStore.pushToken
        // An unchanged token is ignored, so retryCount and queued actions stay as they are.
        if (oldToken == pushToken) return

        pushTokenStore.pushToken = pushToken
        retryCount = 0
        if (emitEvent) {
            // An external update cancels a pending fetch so that its result cannot overwrite this
            // token. The fetch itself passes false, so it does not cancel its own job.
            tokenJob?.cancel()
        }
        // Example: the token moves from A to B with marketing confirmed on and allowed. Persisted
        // subscribes and unsubscribes for A are dropped, Unsubscribe(MARKETING, A) is queued, and
        // Subscribe(MARKETING, B) is queued below.
        if (oldToken != null) {
            subscriptionSettings.removeActions {
                it.pushToken == oldToken &&
                        (it is SubscribeAction || it is UnsubscribeAction)
            }
            if (subscriptionSettings.isEnabled(marketing)) {
                executeAction(
                    scheduledAction = UnsubscribeAction(
                        notificationsType = marketing,
                        pushToken = oldToken
                    )
                )
            }

            if (subscriptionSettings.isEnabled(transactional)) {
                executeAction(
                    scheduledAction = UnsubscribeAction(
                        notificationsType = transactional,
                        pushToken = oldToken
                    )
                )
            }
        }

        if (isSubscriptionAllowed(marketing)) {
            executeAction(SubscribeAction(marketing, pushToken))
        }

        if (isSubscriptionAllowed(transactional)) {
            executeAction(SubscribeAction(transactional, pushToken))
        }
    }

    override fun coroutineScope(): ChatLifecycle = this

    // Uses the same wait-and-retry scheme as onEvent. When retries run out, it simply returns.
    override fun onResume() {
        scope.launch(exceptionHandler) {
            tokenJob?.join()
            val pushToken = pushTokenStore.pushToken
            if (pushToken == null) {
                if (retryCount >= pushTokenRetryCount) return@launch
                retryCount++
                tokenJob = scope.launch(exceptionHandler) {
                    delay(pushTokenRetryDelay)
                    updatePushToken(tokenProvider.fetchToken(), emitEvent = false)
                    tokenJob = null
                }
                onResume()
                return@launch
            }

            // Reconciles each type in turn: it adjusts the persisted queue, persists at most one
            // corrective action, and then replays the whole queue.
            val isContactsEnabled = systemPermission.isGranted
            NotificationsType.values().forEach eachType@{ type ->
                val isPushSubscribed = pushTokenStore.isSubscribed(type)
                val isSubscriptionEnabled = subscriptionSettings.isEnabled(type)

                if (!isContactsEnabled) {
                    // A revoked permission clears the user's choice for every type.
                    // isPushSubscribed still holds the value read before this.
                    pushTokenStore.setSubscribed(type, false)
                }
                // Without permission, queued subscribes are dropped. With permission and the
                // choice on, queued unsubscribes are dropped instead.
                if (!isContactsEnabled)
                    subscriptionSettings.removeActions {
                        it.pushToken == pushToken &&
                                it.notificationsType == type &&
                                it is SubscribeAction
                    } else if (isPushSubscribed) {
                    subscriptionSettings.removeActions {
                        it.pushToken == pushToken &&
                                it.notificationsType == type &&
                                it is UnsubscribeAction
                    }
                }
                // For example, with permission revoked and the server enabled, an unsubscribe is
                // queued. With permission, the choice on and the server off, a subscribe is queued. With the
                // choice off and the server on, an unsubscribe is queued.
                val action = when {
                    !isContactsEnabled && isSubscriptionEnabled -> UnsubscribeAction(type, pushToken)

                    isContactsEnabled && isPushSubscribed && !isSubscriptionEnabled -> SubscribeAction(type, pushToken)

                    // Example: permission granted, choice off and server on. The earlier branches
                    // do not match, so an unsubscribe is queued.
                    !isPushSubscribed && isSubscriptionEnabled -> UnsubscribeAction(type, pushToken)

                    else -> return@eachType
                }

                // This only persists the action. The replay below runs it.
                subscriptionSettings.addAction(action)
            }

            // Replays run with no callback and shouldUpdateSetting false. pendingActions stops an
            // action already in flight from running twice.
            subscriptionSettings.unsentActions.forEach { action ->
                executeAction(scheduledAction = action)
            }
        }
    }

    override fun onStop() {
        // Cancelled actions leave their persisted copies in subscriptionSettings, because
        // removeAction is never reached. The next onResume can therefore resend them.
        scope.cancel()
        tokenJob = null
    }

    companion object {
        /**
         * Three fetches of 2000 ms each, so an event waits roughly six seconds before it is given
         * up.
         */
        private const val pushTokenRetryCount = 3
        private const val pushTokenRetryDelay = 2000L
    }
}
