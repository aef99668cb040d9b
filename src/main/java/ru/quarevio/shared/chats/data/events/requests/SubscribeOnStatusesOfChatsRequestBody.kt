/*
 * Writes the orderId and withInitialState flag for a subscription to the statuses of an order's
 * chats. Both values are copied from the event.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.JsonBodyBuilder
import ru.quarevio.SubscriptionRequestEvent
import ru.quarevio.put

class SubscribeOnStatusesOfChatsRequestBody(
    private val event: SubscriptionRequestEvent.SubscribeOnStatusesOfChats
) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("orderId", event.orderId)
            put("withInitialState", event.withInitialState)
        }
    }
}
