/*
 * Maps enum constants to and from JSON strings without failing on values the app does not know.
 * Subclasses pass the constants, each constant's wire value and a fallback.
 */
package ru.quarevio

import java.time.Instant
import kotlinx.serialization.KSerializer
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

/** An enum read by its name or its wire value; an unknown one gives [fallback]. */
abstract class LenientEnumSerializer<T : Enum<T>>(
    name: String,
    private val values: Array<T>,
    private val apiValue: (T) -> String?,
    private val fallback: T?,
) : KSerializer<T> {
    override val descriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): T {
        val text = decoder.decodeString()
        // Matching ignores case and tries each constant's name and then its wire value, taking the
        // first match in the order of values. With no match and a null fallback, it throws
        // IllegalArgumentException.
        return values.firstOrNull { it.name.equals(text, true) || apiValue(it).equals(text, true) }
            ?: fallback ?: throw IllegalArgumentException("Unknown $text")
    }

    /**
     * Writes the wire value, or the constant's name when the wire value is null.
     */
    override fun serialize(encoder: Encoder, value: T) = encoder.encodeString(apiValue(value) ?: value.name)
}
