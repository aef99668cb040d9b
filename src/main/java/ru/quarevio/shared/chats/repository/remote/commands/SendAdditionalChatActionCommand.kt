package ru.quarevio.shared.chats.repository.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.SendAdditionalChatActionOperation
import ru.quarevio.shared.chats.data.events.deserializers.AdditionalActionSerializer
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * All six properties become request variables. The three nullable ones can be null and still go to
 * the encoder with the rest.
 */
@Serializable
class SendAdditionalChatActionCommand(
    val chatId: String,
    val actionId: String,
    val actionType: String,
    val actionPhone: String?,
    val actionWizardId: String?,
    val actionUrl: String?
) : Command<SendAdditionalChatActionCommand.SendAdditionalChatActionResult> {

    /**
     * action is parsed with AdditionalActionSerializer instead of the default serializer, and it
     * may be null.
     */
    @Serializable
    class SendAdditionalChatActionResult(
        val execImmediate: Boolean,
        @Serializable(with = AdditionalActionSerializer::class)
        val action: AdditionalChatAction?
    )

    override fun getRequest(): Request {
        return Request.Named(
            name = "SendAdditionalChatActionCommand",
            method = ApiMethod.from(SendAdditionalChatActionOperation),
            variables = RequestVariables.LazySerializedPayload {
                GraphQlQueryBuilder.encodeVariables(
                    SendAdditionalChatActionCommand::class.java,
                    it.format,
                    it,
                    this
                )
            }
        )
    }

    /**
     * The result is parsed from the "callChatAdditionalAction" field of the response.
     */
    override val responseType: ResponseSpec<SendAdditionalChatActionResult>
        get() = ResponseSpec.NamedResponse(
            "callChatAdditionalAction",
            ResponseParser.ResponseDeserializer(SendAdditionalChatActionResult.serializer())
        )

}
