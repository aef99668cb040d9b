/*
 * Builds a GraphQL request that asks for all orders with the shared field list. The request body
 * comes from serializing the command itself. The response's "orders" element is decoded as a list
 * of OrderJson, and each one is turned into an Order with toOrder.
 */
package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.client.repositories.orders.data.OrderService
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/** The client's orders, newest first. */
@Serializable
class OrdersQuery : Command<List<Order>> {
    override val request: Request
        get() = Request.CustomUrlRequest("OrdersQuery", QUERY, ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) })

    /**
     * The list is read from under the "orders" key and decoded with the same json instance the
     * strategy supplies.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "orders",
            ParseStrategy.FunctionStrategy { json, element ->
                json.decodeFromJsonElement(ListSerializer(OrderJson.serializer()), element).map { it.toOrder() }
            }
        )

    private companion object {
        // The query takes no arguments, so every call asks for the same set of orders;
        // ORDER_FIELDS is put into the text when it is compiled.
        const val QUERY = "query orders {\n    orders { $ORDER_FIELDS }\n}"
    }
}

/**
 * Internal field list shared with other queries. Removing a field here also drops it from the JSON
 * that OrderJson must decode.
 */
internal const val ORDER_FIELDS = "_id status title isPublished canRepeat chatToken description clientPrice partnerPrice cancelType sessionId " +
    "location { address comment } pservices { _id } initialPservice { _id } createdAt reviewToken " +
    "preset { presetId title price currency paid options infoText skipInfo orderInfo { title description buttonText } timeslots { title start end } }"
