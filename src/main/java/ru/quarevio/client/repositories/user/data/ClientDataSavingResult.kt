/*
 * Pairs a saving status with an AccountError; JSON goes through ClientDataSavingResultSerializer
 * instead of generated serialization code.
 */
package ru.quarevio.client.repositories.user.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable
import ru.quarevio.client.repositories.user.serializers.ClientDataSavingResultSerializer

@Serializable(ClientDataSavingResultSerializer::class)
@Parcelize
data class ClientDataSavingResult(
    val status: Status,
    val error: AccountError
) : Parcelable {
    enum class Status {
        CLIENT_DATA_OK, CLIENT_DATA_NOT_MODIFIED, CLIENT_DATA_ERROR, UNKNOWN
    }

    companion object {
        /**
         * Matches the exact, case-sensitive enum name; any other string, including an empty one,
         * maps to UNKNOWN instead of throwing.
         */
        fun parseStatus(value: String): Status = Status.values().firstOrNull { it.name == value } ?: Status.UNKNOWN
    }
}
