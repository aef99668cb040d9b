package ru.quarevio.shared.chats.repository.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.OperationRegistryEntry
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.SendMessageOperation
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * The request variables are taken from chatId and text, because the command itself is passed as
 * this to GraphQlQueryBuilder.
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

    override fun getRequest(): Request {
        return Request.Named(
            "SendMessageCommand",
            OperationRegistryEntry.create(SendMessageOperation.instance),
            // The variables are taken from this command when the request is built.
            RequestVariables.LazySerializedPayload { context ->
                GraphQlQueryBuilder.build(
                    SendMessageCommand::class.java,
                    context.target,
                    context,
                    this,
                )
            }
        )
    }

    override fun getResponseType(): ResponseSpec {
        // The result is read under sendMessage, and published is the only value taken from it.
        return ResponseSpec.NamedResponse(
            "sendMessage",
            ResponseParser.ResponseDeserializer(SendMessageResult.serializer())
        )
    }
}
