package ru.quarevio.shared.chats.repository.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.request.Request

/**
 * The request variables are chatId and text: the request serializes the command itself.
 */
@Serializable
class SendMessageCommand(
    val chatId: String,
    val text: String,
) : Command<SendMessageCommand.SendMessageResult> {

    @Serializable
    class SendMessageResult(
        val published: Boolean
    )

    override val request: Request
        get() = Request.CustomUrlRequest(
            "SendMessageCommand",
            "mutation sendMessage(${'$'}chatId: String!, ${'$'}text: String!) { sendMessage(chatId: ${'$'}chatId, text: ${'$'}text) { published } }",
            // The variables are taken from this command when the request is built.
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("sendMessage", ParseStrategy.SerializerStrategy(SendMessageResult.serializer()))
}
