/*
 * Writes the required chat, action and action-type fields, plus any optional phone, wizard or URL
 * target.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.GraphQLRequestEvent
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.put

class SendAdditionalChatActionRequestBody(
    private val event: GraphQLRequestEvent.SendAdditionalChatActionRequestEvent
) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) = with(jsonBuilder) {
        put("chatId", event.chatId)
        put("actionId", event.actionId)
        put("actionType", event.actionType)
        // Optional fields are written only when non-null, so absent ones are left out rather than
        // sent as null.
        event.actionPhone?.let { put("actionPhone", it) }
        event.actionWizardId?.let { put("actionWizardId", it) }
        event.actionUrl?.let { put("actionUrl", it) }
        // The explicit Unit makes invoke return Unit instead of the result of the last let.
        Unit
    }
}
