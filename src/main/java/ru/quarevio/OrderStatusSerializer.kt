package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.quarevio.client.repositories.orders.data.OrderStatus

/** An order status as the server writes it: its numeric code, as a number or as text. */
object OrderStatusSerializer : KSerializer<OrderStatus> {
    override val descriptor = PrimitiveSerialDescriptor("OrderStatus", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): OrderStatus = OrderStatus.fromCode(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: OrderStatus) = encoder.encodeString(
        if (value is OrderStatus.CustomStatus) value.code.toString() else value::class.simpleName!!.removePrefix("Status")
    )
}
