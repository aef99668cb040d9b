/*
 * Sends a GraphQL mutation that triggers an action on one chat message. The command serializes
 * itself to supply the variables. The reply's callMessageAction entry is parsed into
 * SendMessageActionResult.
 */
package ru.quarevio.shared.chats.repository.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.chats.data.events.deserializers.MessageActionSerializer
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.network.request.Request

/**
 * Property names become the JSON variable keys, so they must keep matching $chatId, $messageId and
 * $actionId in the mutation text.
 */
@Serializable
class SendMessageActionCommand(
    val chatId: String,
    val messageId: Long,
    val actionId: String,
) : Command<SendMessageActionCommand.SendMessageActionResult> {

    /**
     * action is nullable, so a reply without an action still parses; MessageActionSerializer
     * decodes it.
     */
    @Serializable
    class SendMessageActionResult(
        val execImmediate: Boolean,
        @Serializable(MessageActionSerializer::class)
        val action: MessageAction?
    )

    /**
     * ${'$'} yields a literal dollar sign, because a bare $ would start a Kotlin string template.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "SendMessageActionCommand",
            "mutation callMessageAction(${'$'}chatId: String!, ${'$'}messageId: Long!, ${'$'}actionId: String!) { callMessageAction(chatId: ${'$'}chatId, messageId: ${'$'}messageId, actionId: ${'$'}actionId) { execImmediate action { type _id label confirm url title phone wizardId } } }",
            // The variables are taken from this command when the request is built.
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    /**
     * The key must equal the field called in the mutation.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("callMessageAction", ParseStrategy.SerializerStrategy(SendMessageActionResult.serializer()))
}
