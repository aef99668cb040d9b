/*
 * Writes the orderId and withInitialState flag for a subscription to an order's status. Both
 * values are copied from the event.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.JsonBodyBuilder
import ru.quarevio.SubscriptionRequestEvent
import ru.quarevio.put

class SubscribeOnOrderStatusRequestBody(
    private val event: SubscriptionRequestEvent.SubscribeOnOrderStatus
) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("orderId", event.orderId)
            put("withInitialState", event.withInitialState)
        }
    }
}
