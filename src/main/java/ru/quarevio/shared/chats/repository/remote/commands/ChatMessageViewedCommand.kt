/*
 * Builds a GraphQL mutation reporting which messages of a chat were shown, and says how to read
 * its reply. The command encodes itself as the variables, and the reply under messageShown is
 * parsed into ChatMessageViewedResult.
 */
package ru.quarevio.shared.chats.repository.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.request.Request

@Serializable
internal class ChatMessageViewedCommand(
    val chatId: String,
    val shownMessagesIds: List<Long>
) : Command<ChatMessageViewedCommand.ChatMessageViewedResult> {

    @Serializable
    class ChatMessageViewedResult(
        val published: Boolean,
        val updatedMessagesIds: List<Long>
    )

    override val request: Request
        get() = Request.CustomUrlRequest(
            "ChatMessageViewedCommand",
            "mutation messageShown(${'$'}chatId: String!, ${'$'}shownMessagesIds: [Long!]!) { messageShown(chatId: ${'$'}chatId, shownMessagesIds: ${'$'}shownMessagesIds) { published updatedMessagesIds } }",
            // The variables are taken from this command when the request is built.
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("messageShown", ParseStrategy.SerializerStrategy(ChatMessageViewedResult.serializer()))
}
