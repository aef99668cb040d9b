package ru.quarevio.shared.chats.repository.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.OperationRegistryEntry
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.SendMessageActionOperation
import ru.quarevio.shared.chats.data.events.deserializers.MessageActionSerializer
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
class SendMessageActionCommand(
    val chatId: String,
    val messageId: Long,
    val actionId: String,
) : Command<SendMessageActionCommand.SendMessageActionResult> {

    /**
     * action may be null, so a result can carry execImmediate without any action. It is decoded by
     * MessageActionSerializer rather than the generated serializer.
     */
    @Serializable
    class SendMessageActionResult(
        val execImmediate: Boolean,
        @Serializable(MessageActionSerializer::class)
        val action: MessageAction?
    )

    override fun getRequest(): Request {
        return Request.Named(
            "SendMessageActionCommand",
            OperationRegistryEntry.create(SendMessageActionOperation.instance),
            // The variables are taken from this command when the request is built.
            RequestVariables.LazySerializedPayload { context ->
                GraphQlQueryBuilder.build(
                    SendMessageActionCommand::class.java,
                    context.target,
                    context,
                    this,
                )
            }
        )
    }

    override fun getResponseType(): ResponseSpec {
        // The result is read under callMessageAction, which differs from the request name.
        // SendMessageActionResult must keep the shape of that field.
        return ResponseSpec.NamedResponse(
            "callMessageAction",
            ResponseParser.ResponseDeserializer(SendMessageActionResult.serializer())
        )
    }
}
