/*
 * A GraphQL query for one order: the command serializes itself as the query's variables, and the
 * reply's order element is decoded as OrderJson and mapped to Order.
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

/** One of the client's orders by id. */
@Serializable
class OrderDetailCommand(val orderId: String) : Command<Order> {
    /**
     * The variables are this object encoded to JSON, such as {"orderId":"42"}, built each time the
     * request is read.
     */
    override val request: Request
        get() = Request.CustomUrlRequest("OrderDetailCommand", QUERY, ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) })

    /**
     * Takes the element under the "order" key and maps it through OrderJson's toOrder.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "order",
            ParseStrategy.FunctionStrategy { json, element -> json.decodeFromJsonElement(OrderJson.serializer(), element).toOrder() }
        )

    private companion object {
        // \$ keeps $orderId literal for GraphQL, while $ORDER_FIELDS is spliced in by Kotlin at
        // compile time.
        const val QUERY = "query order(\$orderId: String!) {\n    order(orderId: \$orderId) { $ORDER_FIELDS }\n}"
    }
}
