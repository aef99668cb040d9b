/*
 * Decoding goes through the JSON tree. The whole object is read, two keys are stripped, and the
 * rest is handed to the generated serializer of the block class that the type picks.
 */
package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock.OrderDetailBlockType

/**
 * Reads one block of an order's summary: its "type" (the block type's API value) picks the block class.
 */
object OrderDetailBlockSerializer : KSerializer<OrderDetailBlock> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("OrderDetailBlock")

    override fun deserialize(decoder: Decoder): OrderDetailBlock {
        // Works only under kotlinx JSON; any other decoder fails this cast with
        // ClassCastException.
        decoder as JsonDecoder
        // A non-object element, such as an array, throws here.
        val element = decoder.decodeJsonElement().jsonObject
        // A missing type key leaves type null, which findByApiValue receives as is.
        val type = element["type"]?.jsonPrimitive?.content
        // With the discriminator and the GraphQL __typename key removed, the block classes need
        // not declare them; a strict Json would reject unknown keys.
        val body = JsonObject(element - "type" - "__typename")
        return when (OrderDetailBlockType.findByApiValue(type)) {
            OrderDetailBlockType.DEFAULT -> decoder.json.decodeFromJsonElement(OrderDetailBlock.DefaultBlock.serializer(), body)
            OrderDetailBlockType.FILE -> decoder.json.decodeFromJsonElement(OrderDetailBlock.FilesBlock.serializer(), body)
            OrderDetailBlockType.ORDER_CANCEL -> decoder.json.decodeFromJsonElement(OrderDetailBlock.OrderCancelBlock.serializer(), body)
            OrderDetailBlockType.SUBJECT -> decoder.json.decodeFromJsonElement(OrderDetailBlock.OrderSubjectsBlock.serializer(), body)
            // An unknown or absent type ends decoding with the raw value in the message;
            // "type":"x" gives "Unknown order detail block type x".
            null -> throw SerializationException("Unknown order detail block type $type")
        }
    }

    override fun serialize(encoder: Encoder, value: OrderDetailBlock) = Unit
}
