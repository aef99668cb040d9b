/*
 * Writes the chat-list event's orderId into a JSON body builder. Because the class is a function
 * type, it can stand in for a builder lambda.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.GraphQLRequestEvent
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.put

class ChatListRequestBody(private val event: GraphQLRequestEvent.ChatListRequestEvent) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("orderId", event.orderId)
        }
    }
}
