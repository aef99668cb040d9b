package ru.quarevio.client.repositories.orders.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.QueryNames
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.client.repositories.orders.data.details.OrderDetails
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Properties, including the private size, are serialized under their own names as the query
 * variables, so renaming one renames the variable sent. size is 256 unless given.
 */
@Serializable
class OrderDetailsCommand(
    val orderId: Long,
    private val size: Int = 256
) : Command<OrderDetails> {

    /**
     * Variables are encoded only when the payload is evaluated, using the context's format.
     */
    override val request: Request
        get() = Request.Named(
            operationName = "OrderDetailsCommand",
            operation = ApiMethod.operationRegistryEntry(QueryNames.query),
            // The command itself is serialized as the request variables
            variables = RequestVariables.LazySerializedPayload { context ->
                GraphQlQueryBuilder.buildVariables(OrderDetailsCommand::class.java, context.format, context, this@OrderDetailsCommand)
            }
        )

    override val response: ResponseSpec
        get() = ResponseSpec.NamedResponse(
            alias = "me",
            parser = ResponseParser.ResponseDeserializer(OrderDetails.serializer())
        )
}
