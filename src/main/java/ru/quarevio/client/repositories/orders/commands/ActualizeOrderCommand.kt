/*
 * Sends the actualizeOrder mutation for one order and button value, and reads the actualizeOrder
 * key of the response into ActualizeOrderResult. The request and responseSpec getters build new
 * objects on each access.
 */
package ru.quarevio.client.repositories.orders.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.client.repositories.orders.data.ActualizeOrderResult
import ru.quarevio.shared.network.request.Request

/**
 * GraphQL command actualizing an order; the result is read from `actualizeOrder`.
 */
@Serializable
class ActualizeOrderCommand(
    val orderId: Long,
    val buttonValue: String
) : Command<ActualizeOrderResult> {

    /**
     * Encoding the command yields an object with orderId and buttonValue, the same names as the
     * mutation's variables.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "ActualizeOrderCommand",
            QUERY,
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this@ActualizeOrderCommand) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "actualizeOrder",
            ParseStrategy.SerializerStrategy(ActualizeOrderResult.serializer())
        )

    private companion object {
        // The dollar signs are escaped so Kotlin keeps them as GraphQL variables rather than
        // string templates, and the mutation asks only for success, successMessage and message.
        const val QUERY = "mutation actualizeOrder(\$orderId: Long!, \$buttonValue: String!) {\n" +
            "    actualizeOrder(orderId: \$orderId, buttonValue: \$buttonValue) { success successMessage message }\n}"
    }
}
