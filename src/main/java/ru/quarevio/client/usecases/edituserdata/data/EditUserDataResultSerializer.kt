/*
 * Converts an EditUserDataResult to and from two nullable strings, the status name and the error
 * code. It goes through a private surrogate whose descriptor it reuses.
 */
package ru.quarevio.client.usecases.edituserdata.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.quarevio.client.repositories.user.data.AccountError

object EditUserDataResultSerializer : KSerializer<EditUserDataResult> {
    @Serializable
    private class ClientDataSavingResultSurrogate(
        val status: String?,
        val error: String?,
    )

    override val descriptor: SerialDescriptor = ClientDataSavingResultSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): EditUserDataResult {
        val surrogate = decoder.decodeSerializableValue(
            ClientDataSavingResultSurrogate.serializer()
        )

        // Status is matched by exact enum name, so a missing or unrecognised value such as "DONE"
        // decodes as UNKNOWN instead of throwing.
        val status = EditUserDataResultStatus.values().find {
            it.name == surrogate.status
        } ?: EditUserDataResultStatus.UNKNOWN

        // A null error becomes AccountError.UNKNOWN. A non-null one goes to fromCode, which
        // decides how an unfamiliar code is mapped.
        val error = surrogate.error?.let { rawError ->
            AccountError.fromCode(rawError)
        } ?: AccountError.UNKNOWN

        return EditUserDataResult(status, error)
    }

    /**
     * Encoding writes status.name and error.code, so any status that decoding recognises survives
     * a round trip.
     */
    override fun serialize(encoder: Encoder, value: EditUserDataResult) {
        val surrogate = ClientDataSavingResultSurrogate(
            status = value.status.name,
            error = value.error.code
        )

        encoder.encodeSerializableValue(
            ClientDataSavingResultSurrogate.serializer(),
            surrogate
        )
    }
}
