package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** The action a coroutine runs for, with its delay and the caller's answer. */
internal class PendingAction(
    val action: NotificationsAction,
    val delay: Long,
    val resultCallback: ((Boolean) -> Unit)?,
) : AbstractCoroutineContextElement(PendingAction) {
    companion object Key : CoroutineContext.Key<PendingAction>
}
