/*
 * Declares suspending calls for marketing push subscription: subscribe and unsubscribe by push
 * token, or update the device, each with the current notification permission and a timestamp.
 */
package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** Marketing pushes: opt-in and out, and device updates. */
internal interface MarketingNotificationsExecutor {
    suspend fun subscribe(pushToken: String, permission: Boolean, timestamp: Long)
    suspend fun unsubscribe(pushToken: String, permission: Boolean, timestamp: Long)
    /**
     * Takes no push token, unlike the other two calls.
     */
    suspend fun updateDevice(subscribe: Boolean, permission: Boolean, timestamp: Long)
}
