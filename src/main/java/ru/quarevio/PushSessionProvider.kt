package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** The device as the push sender knows it: its uuid, and the signed-in user's ids (-1 for none). */
interface PushSessionProvider : SessionProvider {
    fun getSessionId(): String
    fun getUserId(): Int
    fun getCompanyId(): Int?
}
