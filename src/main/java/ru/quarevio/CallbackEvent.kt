/*
 * Declares an event that carries its own outcome callback, which receives one Boolean.
 */
package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** An event that answers whether it went through. */
interface CallbackEvent {
    val callback: (Boolean) -> Unit
}
