/*
 * Declares storage for the device's push token and for one on-off switch per notification type; in
 * PushTokenProvider, clear removes only the token and leaves the switches as they were.
 */
package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** The device's push token and the user's push settings. */
internal interface PushTokenStore {
    fun getPushToken(): String?
    fun setPushToken(token: String)
    fun clear()
    fun isEnabled(type: NotificationsType): Boolean
    fun setEnabled(type: NotificationsType, enabled: Boolean)
}
