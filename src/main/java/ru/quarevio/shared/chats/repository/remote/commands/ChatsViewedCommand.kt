/*
 * Builds a GraphQL mutation marking the chats of an order as viewed, and reads back only its
 * published flag. As in the other commands, the object serializes itself into the variables, and
 * the reply is taken from the msngrViewed field.
 */
package ru.quarevio.shared.chats.repository.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.request.Request

@Serializable
internal class ChatsViewedCommand(
    val orderId: Long
) : Command<ChatsViewedCommand.ChatsViewedResult> {

    @Serializable
    class ChatsViewedResult(
        val published: Boolean
    )

    override val request: Request
        get() = Request.CustomUrlRequest(
            "ChatsViewedCommand",
            "mutation msngrViewed(${'$'}orderId: Long!) { msngrViewed(orderId: ${'$'}orderId) { published } }",
            // The variables are taken from this command when the request is built.
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("msngrViewed", ParseStrategy.SerializerStrategy(ChatsViewedResult.serializer()))
}
