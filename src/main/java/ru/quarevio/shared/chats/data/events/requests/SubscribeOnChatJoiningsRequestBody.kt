/*
 * Writes the orderId and withInitialState flag for a chat-joining subscription. The flag is passed
 * through from the event unchanged.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.JsonBodyBuilder
import ru.quarevio.SubscriptionRequestEvent
import ru.quarevio.put

class SubscribeOnChatJoiningsRequestBody(
    private val event: SubscriptionRequestEvent.SubscribeOnChatJoinings
) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("orderId", event.orderId)
            put("withInitialState", event.withInitialState)
        }
    }
}
