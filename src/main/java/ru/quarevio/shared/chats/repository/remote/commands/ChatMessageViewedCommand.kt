package ru.quarevio.shared.chats.repository.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.ChatMessageViewedOperation
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Renaming chatId or shownMessagesIds changes their serialized names, because the generated
 * serializer uses the property names.
 */
@Serializable
internal class ChatMessageViewedCommand(
    val chatId: String,
    val shownMessagesIds: List<Long>
) : Command<ChatMessageViewedCommand.ChatMessageViewedResult> {

    /**
     * Fields are matched by name against the object under messageShown, so published and
     * updatedMessagesIds must keep the server's spelling.
     */
    @Serializable
    class ChatMessageViewedResult(
        val published: Boolean,
        val updatedMessagesIds: List<Long>
    )

    override fun getRequest(): Request =
        Request.Named(
            name = "ChatMessageViewedCommand",
            method = ApiMethod.registry.get(ChatMessageViewedOperation),
            variables = RequestVariables.Computed {
                GraphQlQueryBuilder.build(
                    ChatMessageViewedCommand::class.java,
                    it.schema,
                    it,
                    this
                )
            }
        )

    override fun getResponse(): ResponseSpec = ResponseSpec.NamedResponse(
        key = "messageShown",
        parser = ResponseParser.Deserializer(ChatMessageViewedResult.serializer())
    )
}
