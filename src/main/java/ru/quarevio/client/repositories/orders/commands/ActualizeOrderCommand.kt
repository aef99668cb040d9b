package ru.quarevio.client.repositories.orders.commands

import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.OrderQueries
import ru.quarevio.RequestConfig
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.client.repositories.orders.data.ActualizeOrderResult
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * GraphQL command actualizing an order; the result is read from `actualizeOrder`.
 */
@Serializable
class ActualizeOrderCommand(
    val orderId: Long,
    val buttonValue: String
) : Command<ActualizeOrderResult> {

    /**
     * The document comes from OrderQueries; operationName picks which operation in it runs, so it
     * must match one defined there.
     */
    override val request: Request
        get() = Request.Named(
            operationName = "ActualizeOrderCommand",
            query = GraphQlQueryBuilder.build(OrderQueries),
            body = RequestVariables.LazySerializedPayload {
                // Built only when the payload is needed, from this command's serialized state
                // (orderId, buttonValue).
                RequestConfig.buildGraphQlQuery(
                    ActualizeOrderCommand::class.java,
                    it.json,
                    it,
                    this
                )
            }
        )

    /**
     * Only the "actualizeOrder" field is decoded.
     */
    override val responseSpec: ResponseSpec
        get() = ResponseSpec.NamedResponse(
            contentJsonName = "actualizeOrder",
            ResponseParser.ResponseDeserializer(ActualizeOrderResult.serializer())
        )
}
