/*
 * Defines a serializable GraphQL command that asks for the url of an order's file. The command is
 * encoded as the variables, so orderId and fileId become the query's variables. The url string is
 * read from the orderFileUrl object in the reply.
 */
package ru.quarevio.client.repositories.orders.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * GraphQL command asking for the download url of an order's file; the url is read from
 * `orderFileUrl`.
 */
@Serializable
class OrderFileUrlGraphQlCommand(
    val orderId: Long,
    val fileId: String
) : Command<String> {

    override val request: Request
        get() = Request.CustomUrlRequest(
            "OrderFileUrlGraphQlCommand",
            QUERY,
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this@OrderFileUrlGraphQlCommand) }
        )

    /**
     * A missing url key yields null. An orderFileUrl that is not an object, or a url that is not a
     * primitive, throws IllegalArgumentException.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "orderFileUrl",
            ParseStrategy.FunctionStrategy { _, element -> element.jsonObject["url"]?.jsonPrimitive?.content }
        )

    private companion object {
        const val QUERY = "query orderFileUrl(\$orderId: Long!, \$fileId: String!) {\n" +
            "    orderFileUrl(orderId: \$orderId, fileId: \$fileId) { url }\n}"
    }
}
