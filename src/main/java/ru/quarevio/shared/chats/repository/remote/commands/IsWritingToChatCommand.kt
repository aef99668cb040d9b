/*
 * Sends the GraphQL mutation isWritingTextToChat to report a chat's isWriting flag, and says how
 * the reply is read. The command serves as both the request builder and the source of the
 * variables. Its serialized fields supply the query variables. The response spec decodes the
 * mutation's field into a result that holds only published.
 */
package ru.quarevio.shared.chats.repository.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.request.Request

@Serializable
class IsWritingToChatCommand(
    val chatId: String,
    val isWriting: Boolean,
) : Command<IsWritingToChatCommand.IsWritingToChatResult> {

    /**
     * Holds only the published field that the query's selection set asks for.
     */
    @Serializable
    class IsWritingToChatResult(
        val published: Boolean
    )

    /**
     * Each ${'$'} template gives a literal dollar sign, so the text carries GraphQL variables such
     * as $chatId. These names must match the property names, because the variables come from this
     * object's serialized keys.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "IsWritingToChatCommand",
            "mutation isWritingTextToChat(${'$'}chatId: String!, ${'$'}isWriting: Boolean!) { isWritingTextToChat(chatId: ${'$'}chatId, isWriting: ${'$'}isWriting) { published } }",
            // The variables are taken from this command when the request is built.
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    /**
     * The key must be the mutation field name used in the query text, or the result cannot be
     * found.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("isWritingTextToChat", ParseStrategy.SerializerStrategy(IsWritingToChatResult.serializer()))
}
