/*
 * Finishes updateUser. On success it saves the returned user under the requested name and notifies
 * the session. On error it restores what updateUser remembered: the old user first, else the old
 * temp token, else it clears the token. Both paths resume normally, so the caller never sees the
 * error.
 */
package ru.quarevio.client.modules.createorder.domain

import kotlinx.coroutines.CancellableContinuation
import ru.quarevio.InteractorCallback
import ru.quarevio.UpdateReason
import ru.quarevio.UserSavedListener
import ru.quarevio.client.repositories.user.data.User
import kotlin.coroutines.resume

internal class UpdateUserCallback(
    private val user: User?,
    private val oldTempToken: String?,
    private val cont: CancellableContinuation<Unit>,
    private val impl: CreateOrderInteractorImpl,
    private val userName: String?,
) : InteractorCallback<User> {

    override fun onError(e: Throwable) {
        when {
            user != null -> impl.userSession.saveUser(user, UpdateReason.DEFAULT)
            oldTempToken != null -> impl.userSession.saveTempToken(oldTempToken)
            else -> {
                // Сбрасываем временный токен и в памяти, и в настройках
                val session = impl.userSession
                session.tempToken = null
                // The in-memory token is cleared first. The stored entry is removed through apply,
                // which writes asynchronously.
                session.storage.prefs.edit().remove("pref_temp_token").apply()
            }
        }

        cont.resume(Unit)
    }

    override fun onSuccess(t: User) {
        // The server's user is copied with userName as given, so a null userName saves a null
        // name.
        val newUser = t.copy(name = userName)

        impl.userSession.saveUser(newUser, UserSavedListener(this))

        impl.userSession.onUserUpdated()
        cont.resume(Unit)
    }
}
