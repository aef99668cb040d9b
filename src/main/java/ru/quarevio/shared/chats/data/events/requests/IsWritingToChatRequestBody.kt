/*
 * Writes a chat id and the event's isWriting flag into a JSON body builder, reporting the typing
 * state for that chat.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.GraphQLRequestEvent
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.put

class IsWritingToChatRequestBody(private val event: GraphQLRequestEvent.IsWritingToChatEvent) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("chatId", event.chatId)
            put("isWriting", event.isWriting)
        }
    }
}
