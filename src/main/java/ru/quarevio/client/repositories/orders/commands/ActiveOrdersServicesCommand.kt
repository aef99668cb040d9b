/*
 * Describes a single read query for the order services of active-order blocks. The request getter
 * pairs the query text with this command's own JSON form, and responseSpec names the mobAppBlocks
 * key and parses its value into OrderServicesResult. Both getters build new objects on every
 * access and keep no state.
 */
package ru.quarevio.client.repositories.orders.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.client.repositories.orders.data.OrderWithServices
import ru.quarevio.client.repositories.orders.serializers.OrderServicesSerializer
import ru.quarevio.shared.network.request.Request

/**
 * GraphQL command fetching the services of active orders
 * (mobAppBlocks with blocksTypes: ACTIVE_ORDERS).
 */
@Serializable
class ActiveOrdersServicesCommand : Command<ActiveOrdersServicesCommand.OrderServicesResult> {

    /**
     * The command has no properties, so the serializer producer encodes it as an empty JSON
     * object, which fits a query that takes no variables.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "ActiveOrdersServicesCommand",
            QUERY,
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this@ActiveOrdersServicesCommand) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "mobAppBlocks",
            ParseStrategy.SerializerStrategy(OrderServicesResult.serializer())
        )

    /**
     * Parsing goes through OrderServicesSerializer, because the with argument makes
     * OrderServicesResult.serializer() return that serializer.
     */
    @Serializable(with = OrderServicesSerializer::class)
    data class OrderServicesResult(
        val orders: List<OrderWithServices>
    )

    private companion object {
        // The query selects only the _id and status of each order and the _id of its pservices and
        // initialPservice, so the response holds no other order fields.
        const val QUERY = (
            "#prfrtkn:kmp:abddbf90856bdd9d0d1146ecb20bda05ba185238:bb183ff1bd61df50dc2de4508ddbf54c5e6df0ae" + "\n" +
                "query getActiveOrdersServices {\n  mobAppBlocks(blocksTypes: ACTIVE_ORDERS) {\n    __typename\n    ... on MobAppOrderItem {\n      orders {\n        _id\n        status\n        pservices {\n            _id\n        }\n        initialPservice {\n            _id\n        }\n      }\n    }\n  }\n}"
        )
    }
}
