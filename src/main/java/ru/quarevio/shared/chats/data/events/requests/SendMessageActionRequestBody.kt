/*
 * Writes the chat, message and action ids into a JSON body builder, identifying an action attached
 * to one specific message.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.GraphQLRequestEvent
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.put

class SendMessageActionRequestBody(private val event: GraphQLRequestEvent.SendMessageActionRequestEvent) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("chatId", event.chatId)
            put("messageId", event.messageId)
            put("actionId", event.actionId)
        }
    }
}
