/*
 * Asks whether notifications are permitted; this single check is the whole contract, and callers
 * decide what happens when it is false.
 */
package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** Whether the system lets the app show notifications. */
interface FeatureToggle {
    fun isGranted(): Boolean
}
