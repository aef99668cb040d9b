/*
 * Builds the GraphQL request for an order's recommendation block and says how to parse the reply.
 * The command object is serialized as the variables, so its orderId property fills the query's
 * orderId variable. The reply is read from the orders key as a list of CommandResult.
 */
package ru.quarevio.shared.recommendations.command

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.Command
import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.recommendations.data.OrderRecommendationsBlock

/**
 * Получение блока рекомендаций
 */
@Serializable
class OrderRecommendationsCommand(
    private val orderId: Long
): Command<List<OrderRecommendationsCommand.CommandResult>> {

    /**
     * This is one element of the orders list; the block is nullable, so an order without one still
     * parses.
     */
    @Serializable
    class CommandResult(
        val recommendationsBlock: OrderRecommendationsBlock?,
    )

    override val request: Request
        get() {
        return Request.CustomUrlRequest(
            "OrderRecommendationWarpQuery",
            "query OrderRecommendationWarpQuery(${'$'}orderId: Long!) { orders(ids: [${'$'}orderId]) { recommendationsBlock { title recommendations { name serviceId projectId } anotherButton { title icon projectId } } } }",
            ElementProducer.SerializerProducer {
                // This encodes the command with its generated serializer, giving a JSON object
                // with an orderId field.
                it.encodeToJsonElement(serializer(), this)
            }
        )
    }

    override val responseSpec: ResponseErrorStrategy
        get() {
        return ResponseErrorStrategy.DataKeyErrorStrategy(
            "orders",
            ParseStrategy.SerializerStrategy(ListSerializer(CommandResult.serializer()))
        )
    }
}
