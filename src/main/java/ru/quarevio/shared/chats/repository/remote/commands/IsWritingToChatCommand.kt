package ru.quarevio.shared.chats.repository.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.IsWritingToChatOperation
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * The command object itself is encoded as the request variables, so renaming a property changes
 * the variable name that is sent.
 */
@Serializable
class IsWritingToChatCommand(
    val chatId: String,
    val isWriting: Boolean,
) : Command<IsWritingToChatCommand.IsWritingToChatResult> {

    @Serializable
    class IsWritingToChatResult(
        val published: Boolean
    )

    override fun getRequest(): Request {
        return Request.Named(
            name = "IsWritingToChatCommand",
            method = ApiMethod.from(IsWritingToChatOperation),
            variables = RequestVariables.LazySerializedPayload {
                GraphQlQueryBuilder.encodeVariables(
                    IsWritingToChatCommand::class.java,
                    it.format,
                    it,
                    this
                )
            }
        )
    }

    /**
     * The result is read from the response field with this name.
     */
    override val responseType: ResponseSpec<IsWritingToChatResult>
        get() = ResponseSpec.NamedResponse(
            "isWritingTextToChat",
            ResponseParser.ResponseDeserializer(IsWritingToChatResult.serializer())
        )

}
