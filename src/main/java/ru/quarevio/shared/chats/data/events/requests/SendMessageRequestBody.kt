/*
 * Writes the target chat id and the message text into a JSON body builder, for sending a chat
 * message.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.GraphQLRequestEvent
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.put

class SendMessageRequestBody(private val event: GraphQLRequestEvent.SendMessageRequestEvent) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("chatId", event.chatId)
            put("text", event.text)
        }
    }
}
