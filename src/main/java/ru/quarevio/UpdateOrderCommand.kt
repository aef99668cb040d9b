/*
 * Sends a GraphQL mutation that sets an order's date and time window, with the command's own
 * fields as its input. It maps the address and comment of the updateOrderTime response to an
 * OrderLocation.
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

/** Moves an order to another date and time window; the server answers with the order's place. */
@Serializable
class UpdateOrderCommand(val orderId: String, val timeFrom: String, val timeTo: String, val date: String) : Command<OrderLocation?> {
    override val request: Request
        get() = Request.CustomUrlRequest("UpdateOrderCommand", QUERY, ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) })

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "updateOrderTime",
            ParseStrategy.FunctionStrategy { json, element ->
                json.decodeFromJsonElement(OrderJson.Location.serializer(), element).let { OrderLocation(it.address, it.comment) }
            }
        )

    private companion object {
        // All four variables are required, non-null strings.
        const val QUERY = "mutation updateOrderTime(\$orderId: String!, \$timeFrom: String!, \$timeTo: String!, \$date: String!) {\n" +
            "    updateOrderTime(orderId: \$orderId, timeFrom: \$timeFrom, timeTo: \$timeTo, date: \$date) { address comment }\n}"
    }
}
