package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** The current credential and a fresh push token. */
interface SessionProvider {
    fun getCredential(): Credential?
    suspend fun fetchPushToken(): String

    /** The signed-in user's id; the app's session answers. */
    fun profileId(): String? = null

    /** The signed-in user; the app's session answers. */
    fun currentProfile(): User? = null
}
