/*
 * Requests the actualize block of one order by ID through a GraphQL query and returns that block
 * as an OrderActualizeBlockResult, or null. The request body is produced by serializing the
 * command itself. The reply is read under the "orders" key as a list of surrogates, and the block
 * is taken from the first one.
 */
package ru.quarevio.client.repositories.orders.commands

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.encodeToJsonElement
import app.network.response.ResponseErrorStrategy
import ru.quarevio.Command
import ru.quarevio.client.repositories.orders.data.OrderActualizeCard
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
class GetOrderActualizeBlockCommand(
    private val orderId: Long
) : Command<GetOrderActualizeBlockCommand.OrderActualizeBlockResult> {

    /**
     * The variables object is this command's own serialized form, so the orderId property becomes
     * {"orderId": n}, which binds to $orderId in QUERY; renaming the property would break that
     * binding.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "GetOrderActualizeBlockCommand",
            QUERY,
            ElementProducer.SerializerProducer { json ->
                json.encodeToJsonElement(this@GetOrderActualizeBlockCommand)
            }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "orders",
            ParseStrategy.FunctionStrategy { json, element ->
                // "orders" holds a list; the block is taken from the first entry
                val orderSurrogate = json.decodeFromJsonElement(ListSerializer(OrderSurrogate.serializer()), element)
                    .firstOrNull()
                // Null comes back both when the list is empty and when the first order has a null
                // block, so callers cannot tell those two cases apart.
                orderSurrogate?.orderActualizeBlock
            }
        )

    @Serializable
    private class OrderSurrogate(
        val orderActualizeBlock: OrderActualizeBlockResult?,
    )

    @Serializable
    class OrderActualizeBlockResult(
        val isOpen: Boolean,
        val cards: List<OrderActualizeCard>
    )

    private companion object {
        const val QUERY = "query getOrderActualizeBlock(\$orderId: Long!) {\n" +
            "    orders(ids: [\$orderId]) { orderActualizeBlock { isOpen cards { cardType cardTitle cardText buttonText buttonValue } } }\n}"
    }
}
