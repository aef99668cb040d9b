/*
 * Defines a remote command that requests orders with their services for the fixed user id "me",
 * with empty parameters. The request body pairs the order services list query's id with this
 * command serialized as JSON. The reply is decoded into a list of orders and always accepted.
 */
package ru.quarevio.client.repositories.orders.commands

import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer
import kotlinx.serialization.json.JsonElement
import ru.quarevio.CommandParameters
import ru.quarevio.CommandUtils
import ru.quarevio.JsonFormatter
import ru.quarevio.OrderServicesResultSerializer
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.client.repositories.orders.data.OrderWithServices
import ru.quarevio.shared.network.command.WarpRequestBody
import ru.quarevio.shared.queries.client.order.OrderServicesListQuery

@Serializable
internal class OrdersServicesCommand : RemoteCommand<OrdersServicesCommand.OrderServicesResult> {

    override val userId: String get() = "me"
    override val parameters: CommandParameters get() = CommandUtils.emptyParameters()

    /**
     * Returns true for every result, so the decoded content is never checked.
     */
    override fun isResultValid(result: OrderServicesResult) = true
    override fun createRequestBody(json: JsonFormatter): RequestBody = WarpRequestBody(
        commandId = CommandUtils.idOf(OrderServicesListQuery.instance),
        body = json.encodeToJsonElement(json.serializersModule.serializer(), this)
    )

    override fun parseResult(json: JsonFormatter, element: JsonElement): OrderServicesResult {
        // Decoding goes through OrderServicesResultSerializer, set on the result class below.
        return json.decodeFromJsonElement(OrderServicesResult.serializer(), element)
    }

    /**
     * The custom serializer, not the default generated one, maps the JSON to the orders list.
     */
    @Serializable(OrderServicesResultSerializer::class)
    data class OrderServicesResult(val orders: List<OrderWithServices>)
}
