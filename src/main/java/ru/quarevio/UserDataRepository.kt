package ru.quarevio

import ru.quarevio.client.usecases.edituserdata.data.EditUserDataResult

/** Edits of the logged-in user's own data, one field at a time. */
interface UserDataRepository {
    suspend fun editName(name: String): EditUserDataResult

    suspend fun editEmail(email: String): EditUserDataResult
}
