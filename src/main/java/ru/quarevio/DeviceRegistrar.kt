package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** The device's registration with the push service, done before a device login or update. */
interface DeviceRegistrar {
    suspend fun prepareDevice()
    suspend fun ensureRegistered()
    suspend fun ensureDeviceToken()
    fun getToken(): String
}
