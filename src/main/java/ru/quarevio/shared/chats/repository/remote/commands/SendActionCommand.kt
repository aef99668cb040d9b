/*
 * Builds the GraphQL mutation callChatAction, which runs the action actionId in chat chatId. It
 * also decodes the chat that the server returns. The request's variables are this command
 * serialized as JSON, so its two properties map onto the two query variables. The response spec
 * reads the callChatAction field into SendActionResult, which wraps a possibly null Chat.
 */
package ru.quarevio.shared.chats.repository.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.network.request.Request

@Serializable
class SendActionCommand(
    val chatId: String,
    val actionId: String,
) : Command<SendActionCommand.SendActionResult> {

    /**
     * chat is nullable, so a reply whose chat is null still decodes instead of failing.
     */
    @Serializable
    class SendActionResult(
        val chat: Chat?
    )

    /**
     * The selection set asks only for _id, type and writable, so the decoded Chat is built from
     * just those fields.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "SendActionCommand",
            "mutation callChatAction(${'$'}chatId: String!, ${'$'}actionId: String!) { callChatAction(chatId: ${'$'}chatId, actionId: ${'$'}actionId) { chat { _id type writable } } }",
            // The variables are taken from this command when the request is built.
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    /**
     * Both the key and the query's field name must change together if the mutation is renamed.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("callChatAction", ParseStrategy.SerializerStrategy(SendActionResult.serializer()))
}
