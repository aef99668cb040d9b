package ru.quarevio.shared.chats.repository.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.SendActionOperation
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * chatId and actionId are encoded from this object as the request variables, so their names must
 * match the operation's variables.
 */
@Serializable
class SendActionCommand(
    val chatId: String,
    val actionId: String,
) : Command<SendActionCommand.SendActionResult> {

    /**
     * chat is nullable, so a response with a null chat still parses.
     */
    @Serializable
    class SendActionResult(
        val chat: Chat?
    )

    override fun getRequest(): Request {
        return Request.Named(
            name = "SendActionCommand",
            method = ApiMethod.from(SendActionOperation),
            variables = RequestVariables.LazySerializedPayload {
                GraphQlQueryBuilder.encodeVariables(
                    SendActionCommand::class.java,
                    it.format,
                    it,
                    this
                )
            }
        )
    }

    /**
     * The result is parsed from the "callChatAction" field of the response.
     */
    override val responseType: ResponseSpec<SendActionResult>
        get() = ResponseSpec.NamedResponse(
            "callChatAction",
            ResponseParser.ResponseDeserializer(SendActionResult.serializer())
        )

}
