/*
 * Reads one order's details from a JSON response whose wrapper shape depends on its "__typename"
 * field. deserialize finds the order object inside that wrapper, decodes it into the nested
 * surrogate classes, and toOrderDetails flattens them into OrderDetails. Writing is not supported.
 */
package ru.quarevio.client.repositories.orders.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import com.soywiz.klock.DateTime
import ru.quarevio.OrderClient
import ru.quarevio.OrderStatusSerializer
import ru.quarevio.DateTimeSerializer
import ru.quarevio.OrderDetailBlockSerializer
import ru.quarevio.UrlSerializer
import ru.quarevio.client.core.common.DateTimeHolder
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock
import ru.quarevio.client.repositories.orders.data.details.OrderDetails
import ru.quarevio.client.repositories.orders.data.details.OrderSummaryView

object OrderDetailsSerializer : KSerializer<OrderDetails> {

    /**
     * The descriptor is the surrogate's, so it describes only the inner order object and not the
     * wrapper that deserialize actually reads.
     */
    override val descriptor: SerialDescriptor = OrderDetailsSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): OrderDetails {
        // The cast limits this serializer to JSON formats; any other decoder fails here with a
        // ClassCastException.
        decoder as JsonDecoder
        val el = decoder.decodeJsonElement().jsonObject
        // A missing "__typename" gives null and falls through to the else branch, as does any
        // unknown type name.
        return when (el["__typename"]?.jsonPrimitive?.content) {
            "SessionUser" -> {
                val order = el["order"] ?: throw SerializationException("Order details is empty")
                // Decoding through the decoder's own Json instance keeps its configuration for the
                // nested decode.
                decoder.json.decodeFromJsonElement(OrderDetailsSurrogate.serializer(), order).toOrderDetails()
            }

            "ClientUser" -> {
                val client = el["client"]
                // The order sits at client.orders.edges[i].node; a missing link anywhere in this
                // chain yields null.
                val order = client?.jsonObject?.get("orders")?.jsonObject?.get("edges")?.jsonArray
                // An absent or empty edges array is rejected. With three edges, only order[0] is
                // read and the rest are ignored.
                if (order == null || order.size < 1) {
                    throw SerializationException("Order details is empty")
                }
                val orderDetails = order[0].jsonObject["node"]?.jsonObject
                    ?: throw SerializationException("Order details is empty")
                decoder.json.decodeFromJsonElement(OrderDetailsSurrogate.serializer(), orderDetails).toOrderDetails()
            }

            else -> throw SerializationException("Order details is empty")
        }
    }

    override fun serialize(encoder: Encoder, value: OrderDetails) {
        // Encoding is a no-op: order details are only read.
    }

    /**
     * Mirrors the inner order JSON; "_id" in the JSON becomes orderId.
     */
    @Serializable
    class OrderDetailsSurrogate(
        @SerialName("_id")
        val orderId: Long,
        @Serializable(DateTimeSerializer::class)
        val date: DateTimeHolder,
        @Serializable(OrderStatusSerializer::class)
        val status: OrderStatus,
        val repeatData: RepeatData,
        val orderSummary: Summary,
        val orderClient: OrderClientSurrogate?,
    )

    @Serializable
    class RepeatData(val isRepeat: Boolean)

    /**
     * Block entries may be null in the JSON; toOrderDetails drops them.
     */
    @Serializable
    class Summary(
        val canEdit: Boolean,
        val isFirstSummary: Boolean,
        val view: OrderSummaryView,
        val blocks: List<@Serializable(OrderDetailBlockSerializer::class) OrderDetailBlock?>,
    )

    @Serializable
    class OrderClientSurrogate(
        val name: String?,
        val confirmedContacts: ClientConfirmedContacts?,
        val registrationDate: ClientRegistrationDate?,
        val avatar: Avatar?,
    )

    @Serializable
    class Avatar(
        @Serializable(UrlSerializer::class)
        val url: String?,
    )

    @Serializable
    class ClientRegistrationDate(
        val text: String?,
    )

    @Serializable
    class ClientConfirmedContacts(
        val comment: String?,
    )

    /**
     * An OrderClient is built even when orderClient is null, with all four of its fields left
     * null. The blocks [A, null, B] become [A, B].
     */
    fun OrderDetailsSurrogate.toOrderDetails(): OrderDetails {
        return OrderDetails(
            orderId = orderId,
            createDate = DateTime(date.timestamp),
            status = status,
            canEdit = orderSummary.canEdit,
            isFirstSummary = orderSummary.isFirstSummary,
            orderClient = OrderClient(
                orderClient?.name,
                orderClient?.registrationDate?.text,
                orderClient?.confirmedContacts?.comment,
                orderClient?.avatar?.url
            ),
            isRepeat = repeatData.isRepeat,
            blocks = orderSummary.blocks.filterNotNull(),
            summaryView = orderSummary.view
        )
    }
}
