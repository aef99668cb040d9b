/*
 * Holds one field's save status and AccountError, serialized through EditUserDataResultSerializer.
 */
package ru.quarevio.client.usecases.edituserdata.data

import kotlinx.serialization.Serializable
import ru.quarevio.client.repositories.user.data.AccountError

@Serializable(with = EditUserDataResultSerializer::class)
class EditUserDataResult(
    val status: EditUserDataResultStatus,
    val error: AccountError
) {
    /**
     * CLIENT_DATA_NOT_MODIFIED also gives false here.
     */
    fun isOk() = status == EditUserDataResultStatus.CLIENT_DATA_OK
}
