/*
 * Lets a field accept two JSON shapes but write only one, so a value read from an object and saved
 * again comes back as a plain string.
 */
package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** A string sent either plain or as the [key] field of an object; written back plain. */
abstract class StringOrFieldSerializer(name: String, private val key: String) : KSerializer<String> {
    override val descriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): String {
        // Formats other than JSON get no shape check: the value is read as a plain string.
        if (decoder !is JsonDecoder) return decoder.decodeString()
        // A missing key, a non-primitive value under it, a JSON null or an array all read as an
        // empty string rather than failing.
        return when (val element = decoder.decodeJsonElement()) {
            is JsonObject -> (element[key] as? JsonPrimitive)?.contentOrNull.orEmpty()
            is JsonPrimitive -> element.contentOrNull.orEmpty()
            else -> ""
        }
    }

    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value)
}
