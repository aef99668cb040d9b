package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/**
 * Push subscriptions of this device: turns push and account events into push-sender calls,
 * keeping the calls not yet made to send them again on resume.
 */
interface NotificationsDispatcher {
    fun asNotificationsManager(): LifecycleCallbacks
    fun getPushToken(): String?
    fun isTransactionalEnabled(): Boolean
    fun isMarketingEnabled(): Boolean
    fun onEvent(event: AnalyticsEvent)
}

/** An event that answers whether it went through. */
interface CallbackEvent {
    val callback: (Boolean) -> Unit
}

/** The calls not yet made, and whether each kind of push is subscribed. */
internal interface NotificationsStateStorage {
    fun addAction(action: NotificationsAction)
    fun removeAction(action: NotificationsAction)
    fun getActions(): Set<NotificationsAction>
    fun findActions(predicate: (NotificationsAction) -> Boolean): Set<NotificationsAction>
    fun removeActions(predicate: (NotificationsAction) -> Boolean)
    fun isSubscribed(type: NotificationsType): Boolean
    fun setSubscribed(type: NotificationsType, isSubscribed: Boolean)
    fun clear()
    fun migrate(marketingSubscribed: Boolean, transactionalSubscribed: Boolean)
}

/** The device's push token and the user's push settings. */
internal interface PushTokenStore {
    fun getPushToken(): String?
    fun setPushToken(token: String)
    fun clear()
    fun isEnabled(type: NotificationsType): Boolean
    fun setEnabled(type: NotificationsType, enabled: Boolean)
}

/** Whether the system lets the app show notifications. */
interface FeatureToggle {
    fun isGranted(): Boolean
}

/** The current credential and a fresh push token. */
interface SessionProvider {
    fun getCredential(): Credential?
    suspend fun fetchPushToken(): String

    /** The signed-in user's id; the app's session answers. */
    fun profileId(): String? = null

    /** The signed-in user; the app's session answers. */
    fun currentProfile(): User? = null
}

/** Transactional pushes: the device's login and logout at the push sender. */
internal interface NotificationsSubscriptionExecutor {
    suspend fun subscribe(pushToken: String)
    suspend fun unsubscribe(pushToken: String, credential: Credential?)
}

/** Marketing pushes: opt-in and out, and device updates. */
internal interface MarketingNotificationsExecutor {
    suspend fun subscribe(pushToken: String, permission: Boolean, timestamp: Long)
    suspend fun unsubscribe(pushToken: String, permission: Boolean, timestamp: Long)
    suspend fun updateDevice(subscribe: Boolean, permission: Boolean, timestamp: Long)
}

/** Receipts: push delivered, push opened, mail link clicked. */
internal interface CommonNotificationsExecutor {
    suspend fun sendPushDelivered(pushHash: String, timestamp: Long)
    suspend fun sendPushOpened(pushHash: String, timestamp: Long)
    suspend fun sendMailDeepLinkClick(mailId: Int?, mailHash: String?, mailHref: String?)
}

/** The action a coroutine runs for, with its delay and the caller's answer. */
internal class PendingAction(
    val action: NotificationsAction,
    val delay: Long,
    val resultCallback: ((Boolean) -> Unit)?,
) : AbstractCoroutineContextElement(PendingAction) {
    companion object Key : CoroutineContext.Key<PendingAction>
}

typealias BackgroundJob = Job

/** The device as the push sender knows it: its uuid, and the signed-in user's ids (-1 for none). */
interface SessionProvider2 : SessionProvider {
    fun getSessionId(): String
    fun getUserId(): Int
    fun getCompanyId(): Int?
}

/** The device's registration with the push service, done before a device login or update. */
interface DeviceRegistrar {
    suspend fun prepareDevice()
    suspend fun ensureRegistered()
    suspend fun ensureDeviceToken()
    fun getToken(): String
}

