/*
 * Serializes a Joda DateTime as ISO-8601 text and parses it back.
 */
package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.joda.time.DateTime

/** A Joda date as ISO-8601 text. */
object DateTimeSerializers : KSerializer<DateTime> {
    override val descriptor = PrimitiveSerialDescriptor("JodaDateTime", PrimitiveKind.STRING)

    /**
     * DateTime.toString writes ISO-8601 with milliseconds and the zone offset.
     */
    override fun serialize(encoder: Encoder, value: DateTime) = encoder.encodeString(value.toString())

    /**
     * DateTime.parse throws IllegalArgumentException on text that isn't ISO-8601, and that fails
     * the whole decode.
     */
    override fun deserialize(decoder: Decoder): DateTime = DateTime.parse(decoder.decodeString())
}
