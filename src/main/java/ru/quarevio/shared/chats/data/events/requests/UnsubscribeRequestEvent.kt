/*
 * Builds the GQL_UNSUBSCRIBE socket message for one subscription id once, at construction, with
 * the same 2500 timeout that getGraphQLBody sends.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.EventType
import ru.quarevio.SocketMessage
import ru.quarevio.jsonInt
import ru.quarevio.put

class UnsubscribeRequestEvent(val subscriptionId: String) : EventType {

    override val requestBody: SocketMessage = SocketMessage {
        put("type", RequestType.GQL_UNSUBSCRIBE.name)
        put("subscriptionId", subscriptionId)
        content.put("timeout", jsonInt(2500))
    }
}
