package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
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
