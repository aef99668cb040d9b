/*
 * Turns one JSON object into an OrderFile. It first decodes the object into the nested Surrogate
 * shape, then maps it: the id, the title, a file URL built from host and original, and a type
 * resolved through OrderFileType.fromApiValue.
 */
package ru.quarevio.client.repositories.orders.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject
import ru.quarevio.client.repositories.orders.data.details.OrderFile
import ru.quarevio.client.repositories.orders.data.details.OrderFileType

internal object OrderFileSerializer : KSerializer<OrderFile> {

    override val descriptor: SerialDescriptor = Surrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): OrderFile {
        // The cast fails with ClassCastException for any decoder outside the Json format, so this
        // serializer works only with Json.
        decoder as JsonDecoder
        val element = decoder.decodeJsonElement()
        // jsonObject throws if the element is an array or primitive rather than an object.
        val result = decoder.json.decodeFromJsonElement(Surrogate.serializer(), element.jsonObject)
        return OrderFile(
            fileId = result.objectId,
            fileName = result.title,
            fileUrl = "https://" + result.host + result.original,
            type = OrderFileType.fromApiValue(result.type)
        )
    }

    override fun serialize(encoder: Encoder, value: OrderFile) = Unit

    /**
     * No property has a default, so an object missing any of these keys fails to decode.
     */
    @Serializable
    internal class Surrogate(
        @SerialName("_id")
        val objectId: Long,
        val host: String,
        val title: String,
        val original: String,
        val urlPreview: String,
        val type: String
    )
}
