/*
 * Lets kotlinx.serialization read and write DateTimeHolder as a bare number rather than an object,
 * with its timestamp used in both directions.
 */
package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.quarevio.client.core.common.DateTimeHolder

/** A date as the backend sends it: its timestamp as a plain number. */
object DateTimeSerializer : KSerializer<DateTimeHolder> {
    /**
     * A primitive DOUBLE kind makes formats treat the value as a number, not a structure.
     */
    override val descriptor = PrimitiveSerialDescriptor("DateTimeHolder", PrimitiveKind.DOUBLE)

    override fun serialize(encoder: Encoder, value: DateTimeHolder) = encoder.encodeDouble(value.timestamp)

    /**
     * Whatever number is decoded is wrapped as it is, with no range check.
     */
    override fun deserialize(decoder: Decoder): DateTimeHolder = DateTimeHolder(decoder.decodeDouble())
}
