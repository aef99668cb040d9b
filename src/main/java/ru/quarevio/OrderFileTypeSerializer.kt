/*
 * Writes an OrderFileType as a single JSON string and reads it back, using apiValue on output and
 * fromApiValue on input.
 */
package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.quarevio.client.repositories.orders.data.details.OrderFileType

/** An order file's type as its API value ("Image", "Document"). */
object OrderFileTypeSerializer : KSerializer<OrderFileType> {
    /**
     * A primitive string descriptor, so formats encode the type as a plain string rather than an
     * object.
     */
    override val descriptor = PrimitiveSerialDescriptor("OrderFileType", PrimitiveKind.STRING)

    /**
     * Whether an unknown string fails here depends on fromApiValue.
     */
    override fun deserialize(decoder: Decoder): OrderFileType = OrderFileType.fromApiValue(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: OrderFileType) = encoder.encodeString(value.apiValue)
}
