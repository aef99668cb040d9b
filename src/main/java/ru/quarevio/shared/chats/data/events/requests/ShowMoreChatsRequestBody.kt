/*
 * Writes only the event's orderId, the same single field ChatListRequestBody sends, for loading
 * further chats of an order.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.GraphQLRequestEvent
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.put

class ShowMoreChatsRequestBody(private val event: GraphQLRequestEvent.ShowMoreChatsRequestEvent) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("orderId", event.orderId)
        }
    }
}
