/*
 * Writes the chat id and action id into a JSON body builder, the two values needed to trigger one
 * action in a chat.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.GraphQLRequestEvent
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.put

class SendActionRequestBody(private val event: GraphQLRequestEvent.SendActionRequestEvent) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("chatId", event.chatId)
            put("actionId", event.actionId)
        }
    }
}
