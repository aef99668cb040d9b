/*
 * Converts ClientDataSavingResult to and from a surrogate of two nullable strings, so the
 * serialized form holds the status name and the error code rather than the objects themselves.
 * Decoding reads the surrogate and parses each field, and encoding writes status by its enum name
 * and error through code().
 */
package ru.quarevio.client.repositories.user.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.ClientDataSavingResult

object ClientDataSavingResultSerializer : KSerializer<ClientDataSavingResult> {
    override val descriptor: SerialDescriptor
        get() = ClientDataSavingResultSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): ClientDataSavingResult {
        decoder.decodeSerializableValue(ClientDataSavingResultSurrogate.serializer()).let {
            // A missing status or error becomes UNKNOWN. A present string is left to parseStatus
            // or parseError to interpret.
            val status = it.status?.let { ClientDataSavingResult.parseStatus(it) } ?: ClientDataSavingResult.Status.UNKNOWN
            val error = it.error?.let { AccountError.parseError(it) } ?: AccountError.UNKNOWN
            return ClientDataSavingResult(status = status, error = error)
        }
    }

    override fun serialize(encoder: Encoder, value: ClientDataSavingResult) {
        ClientDataSavingResultSurrogate(status = value.status.name, error = value.error.code()).let {
            encoder.encodeSerializableValue(ClientDataSavingResultSurrogate.serializer(), it)
        }
    }

    @Serializable
    class ClientDataSavingResultSurrogate(
        val status: String?,
        val error: String?
    )

}
