/*
 * Decodes a JSON error object into ResponseError. It reads code, type and name through a nullable
 * surrogate class and keeps the whole original object as text in rawDump.
 */
package ru.quarevio.shared.chats.data.events.deserializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import ru.quarevio.shared.chats.data.ResponseError

object ResponseErrorSerializer : KSerializer<ResponseError> {
    override fun deserialize(decoder: Decoder): ResponseError {
        // Requires a JSON decoder; any other format fails this cast with ClassCastException.
        val jsonDecoder = decoder as JsonDecoder
        val element = jsonDecoder.decodeJsonElement()

        // Every surrogate field defaults to null, so absent keys decode as null; unknown keys are
        // handled as the surrounding Json configuration dictates.
        val surrogate = jsonDecoder.json.decodeFromJsonElement(ResponseErrorSurrogate.serializer(), element)

        val rawDump = element.toString()
        return ResponseError(
            code = surrogate.code,
            type = surrogate.type,
            name = surrogate.name,
            rawDump = rawDump,
        )
    }

    override fun serialize(encoder: Encoder, value: ResponseError) {
        // Serialization is not supported; nothing is written
    }

    /**
     * The descriptor is taken from the surrogate, matching the object shape that is read.
     */
    override val descriptor: SerialDescriptor = ResponseErrorSurrogate.serializer().descriptor

    @Serializable
    class ResponseErrorSurrogate(
        val code: String? = null,
        val message: String? = null,
        val type: String? = null,
        val name: String? = null,
    )
}
