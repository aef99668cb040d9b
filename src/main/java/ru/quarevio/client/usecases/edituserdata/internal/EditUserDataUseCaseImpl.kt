/*
 * Saves one client-data field through the command gateway on the injected dispatcher. When the
 * server reports that field as CLIENT_DATA_OK, the change is mirrored into the session user. Both
 * edit methods follow the same path: execute SetClientDataGraphQlCommand with only that field set,
 * then take the matching entry from the returned results. On success they copy the cached user,
 * replace it in the session and post USER_CHANGED. They then clear pendingUser and pass the id to
 * setId and the analytics tracker. When the response carries no data, the first error is mapped to
 * an AccountError and returned with CLIENT_DATA_ERROR.
 */
package ru.quarevio.client.usecases.edituserdata.internal

import app.network.response.ApiErrorDetail
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.CommandExecutor
import ru.quarevio.CountdownTimerRepository
import ru.quarevio.UserRepository
import ru.quarevio.UserEvents
import ru.quarevio.UserSession
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.usecases.edituserdata.commands.SetClientDataGraphQlCommand
import ru.quarevio.client.usecases.edituserdata.data.EditUserDataResult
import ru.quarevio.client.usecases.edituserdata.data.EditUserDataResultStatus

class EditUserDataUseCaseImpl(
    private val gateway: CommandExecutor,
    private val userStore: UserSession,
    private val userIdTracker: AnalyticsUserIdTracker,
    private val errorLogger: CountdownTimerRepository,
    private val dispatcher: CoroutineDispatcher
) : UserRepository {
    override fun getCurrentUser() = userStore.user

    override suspend fun editName(name: String): EditUserDataResult =
        withContext(dispatcher) {
            // Only the name is passed to the command. Data and errors are both kept so that either
            // branch can use them.
            val (allResults, errors) = gateway.execute(SetClientDataGraphQlCommand(name = name)).let { it.data to it.errors }

            if (allResults != null) {
                // The response holds a result for every field, but only the name entry reflects
                // this call. It is returned unchanged whatever its status.
                val result = allResults.name
                if (result.status == EditUserDataResultStatus.CLIENT_DATA_OK) {
                    val newUser = userStore.user?.copy(
                        name = name
                    )
                    // With no cached user, newUser is null and the tracker is not called.
                    newUser?.id?.let(userIdTracker::setUserId)

                    val oldUser = userStore.user
                    userStore.user = newUser
                    userStore.events.post(UserEvents.USER_CHANGED.key, newUser)
                    userStore.pendingUser = null
                    try {
                        // A non-numeric id throws NumberFormatException. It is logged through the
                        // session's logger instead of failing the edit.
                        userStore.setId(userStore.user!!.id.toInt())
                    } catch (e: NumberFormatException) {
                        userStore.errorLogger.log(e)
                    }
                    if (!oldUser?.id.equals(newUser?.id)) {
                        // nothing is done when the user id changes
                    }
                }
                result
            } else {
                val status = EditUserDataResultStatus.CLIENT_DATA_ERROR
                // Only the first error counts. If it is not an ApiErrorDetail or has no code, the
                // result falls back to AccountError.UNKNOWN.
                val errorCode = errors.firstOrNull() as? ApiErrorDetail

                val error = errorCode?.code?.let { rawCode ->
                    AccountError.fromCode(rawCode)
                } ?: AccountError.UNKNOWN
                EditUserDataResult(status, error)
            }
        }

    override suspend fun editEmail(email: String): EditUserDataResult =
        withContext(dispatcher) {
            val (allResults, errors) = gateway.execute(SetClientDataGraphQlCommand(email = email)).let { it.data to it.errors }

            if (allResults != null) {
                val result = allResults.email
                if (result.status == EditUserDataResultStatus.CLIENT_DATA_OK) {
                    val newUser = userStore.user?.copy(
                        email = email
                    )

                    val oldUser = userStore.user
                    userStore.user = newUser
                    userStore.events.post(UserEvents.USER_CHANGED.key, newUser)
                    userStore.pendingUser = null
                    try {
                        userStore.setId(userStore.user!!.id.toInt())
                    } catch (e: NumberFormatException) {
                        userStore.errorLogger.log(e)
                    }
                    if (!oldUser?.id.equals(newUser?.id)) {
                        // nothing is done when the user id changes
                    }
                    // Unlike editName, the tracker is updated here after the session user has been
                    // replaced.
                    newUser?.id?.let(userIdTracker::setUserId)

                    // Only editEmail stamps the current time as lastUpdated and announces it with
                    // LAST_UPDATED.
                    val millis = DateTime().millis
                    userStore.lastUpdated = millis
                    userStore.events.post(UserEvents.LAST_UPDATED.key, millis)
                }
                result
            } else {
                val status = EditUserDataResultStatus.CLIENT_DATA_ERROR
                // Errors are mapped the same way as in editName.
                val errorCode = errors.firstOrNull() as? ApiErrorDetail

                val error = errorCode?.code?.let { rawCode ->
                    AccountError.fromCode(rawCode)
                } ?: AccountError.UNKNOWN
                EditUserDataResult(status, error)
            }
        }

}
