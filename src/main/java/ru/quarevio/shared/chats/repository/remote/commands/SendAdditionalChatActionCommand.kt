/*
 * Builds the GraphQL mutation callChatAdditionalAction for a chat's additional action, and decodes
 * the server's answer. The six constructor properties become the query variables through the
 * command's own serializer. chatId, actionId and actionType are required, and phone, wizard id and
 * url are optional. The reply is read from the callChatAdditionalAction field into a result. That
 * result holds an execImmediate flag and a possibly null AdditionalChatAction.
 */
package ru.quarevio.shared.chats.repository.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.chats.data.events.deserializers.AdditionalActionSerializer
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.network.request.Request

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
     * action is decoded through AdditionalActionSerializer rather than a generated serializer, so
     * changes to its JSON shape belong there.
     */
    @Serializable
    class SendAdditionalChatActionResult(
        val execImmediate: Boolean,
        @Serializable(with = AdditionalActionSerializer::class)
        val action: AdditionalChatAction?
    )

    /**
     * The selection set lists the fields of action that AdditionalActionSerializer gets to read:
     * type, _id, label, icon, url, phone and wizardId. Dropping one here also removes it from the
     * parsed input.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "SendAdditionalChatActionCommand",
            "mutation callChatAdditionalAction(${'$'}chatId: String!, ${'$'}actionId: String!, ${'$'}actionType: String!, ${'$'}actionPhone: String, ${'$'}actionWizardId: String, ${'$'}actionUrl: String) { callChatAdditionalAction(chatId: ${'$'}chatId, actionId: ${'$'}actionId, actionType: ${'$'}actionType, actionPhone: ${'$'}actionPhone, actionWizardId: ${'$'}actionWizardId, actionUrl: ${'$'}actionUrl) { execImmediate action { type _id label icon url phone wizardId } } }",
            // The variables are taken from this command when the request is built.
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    /**
     * The key must equal the mutation field in the query text for the result to be found.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("callChatAdditionalAction", ParseStrategy.SerializerStrategy(SendAdditionalChatActionResult.serializer()))
}
