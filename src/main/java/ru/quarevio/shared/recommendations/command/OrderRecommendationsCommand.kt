package ru.quarevio.shared.recommendations.command

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.DataResponse
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.QueryTypeSpec
import ru.quarevio.RequestVariables
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec
import ru.quarevio.shared.recommendations.data.OrderRecommendationsBlock

/**
 * Получение блока рекомендаций
 */
@Serializable
class OrderRecommendationsCommand(
    private val orderId: Long
): Command<List<OrderRecommendationsCommand.CommandResult>> {

    /**
     * One element of the "orders" list. Its block may be null.
     */
    @Serializable
    class CommandResult(
        val recommendationsBlock: OrderRecommendationsBlock?,
    )

    override fun getRequest(): Request {
        return Request.Named(
            operationName = "OrderRecommendationWarpQuery",
            operation = ApiMethod.operations[QueryTypeSpec.ORDER_RECOMMENDATIONS],
            variables = RequestVariables.LazySerializedPayload {
                // Variables are built from this command instance, so orderId must stay a
                // serializable property.
                GraphQlQueryBuilder.build(OrderRecommendationsCommand::class.java, it.operation, it, this)
            }
        )
    }

    override fun getResponseSpec(): ResponseSpec {
        // The payload is read from the "orders" field as a list of CommandResult.
        return ResponseSpec.NamedResponse(
            name = "orders",
            responseDeserializer = DataResponse.ResponseDeserializer(ListSerializer(CommandResult.serializer()))
        )
    }

}
