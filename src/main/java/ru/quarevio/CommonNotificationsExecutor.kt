/*
 * Each call suspends, so callers run it from a coroutine; push events carry the push's hash and a
 * timestamp the caller gives.
 */
package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** Receipts: push delivered, push opened, mail link clicked. */
internal interface CommonNotificationsExecutor {
    suspend fun sendPushDelivered(pushHash: String, timestamp: Long)
    suspend fun sendPushOpened(pushHash: String, timestamp: Long)
    /**
     * Any of the mail's id, hash and link may be null.
     */
    suspend fun sendMailDeepLinkClick(mailId: Int?, mailHash: String?, mailHref: String?)
}
