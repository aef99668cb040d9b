/*
 * Reads a timestamp field as epoch milliseconds whether the JSON holds a number or an ISO-8601
 * date-time string with an offset, and always writes it back as a number.
 */
package ru.quarevio

import java.time.OffsetDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import ru.quarevio.shared.chats.data.models.ActionType
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MachineryItemStatus

/** A moment as epoch milliseconds, sent as a number or as an ISO-8601 string. */
object TimestampSerializer : KSerializer<Long> {
    override val descriptor = PrimitiveSerialDescriptor("Timestamp", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Long {
        // A decoder that is not a JsonDecoder reads the value with decodeLong.
        val primitive = (decoder as? JsonDecoder)?.decodeJsonElement() as? JsonPrimitive ?: return decoder.decodeLong()
        // A value that reads as a long is taken as milliseconds unchanged. Otherwise the content
        // is parsed as an offset date-time, so "1970-01-01T00:00:01Z" becomes 1000. An unparsable
        // string throws SerializationException, keeping the cause, and a JSON null gives 0.
        return primitive.longOrNull ?: primitive.contentOrNull?.let { runCatching { OffsetDateTime.parse(it).toInstant().toEpochMilli() }.getOrElse { e -> throw SerializationException("Invalid timestamp: $it", e) } } ?: 0L
    }

    override fun serialize(encoder: Encoder, value: Long) = encoder.encodeLong(value)
}
