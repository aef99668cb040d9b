/*
 * Suspending subscribe and unsubscribe calls, each keyed by the device's push token.
 */
package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** Transactional pushes: the device's login and logout at the push sender. */
internal interface NotificationsSubscriptionExecutor {
    suspend fun subscribe(pushToken: String)
    /**
     * Takes a credential that may be null; both calls must run from a coroutine.
     */
    suspend fun unsubscribe(pushToken: String, credential: Credential?)
}
