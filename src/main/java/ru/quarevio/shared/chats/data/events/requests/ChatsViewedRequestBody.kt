/*
 * Writes the fields for marking chats viewed. relType is always the literal ORDER, and relValue is
 * taken from the event.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.GraphQLRequestEvent
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.put

class ChatsViewedRequestBody(private val event: GraphQLRequestEvent.ChatsViewedRequestEvent) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("relType", "ORDER")
            put("relValue", event.relValue)
        }
    }
}
