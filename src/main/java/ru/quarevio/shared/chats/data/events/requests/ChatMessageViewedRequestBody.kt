/*
 * Writes a chat id and the ids of the messages that were shown into a JSON body builder, marking
 * those messages as viewed.
 */
package ru.quarevio.shared.chats.data.events.requests

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import ru.quarevio.GraphQLRequestEvent
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.jsonString
import ru.quarevio.put

class ChatMessageViewedRequestBody(private val event: GraphQLRequestEvent.ChatMessageViewedRequestEvent) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("chatId", event.chatId)
            val shownMessagesIds = ArrayList<JsonElement>()
            // Each id is wrapped as a JSON string in input order. An empty id list still sends an
            // empty array.
            event.shownMessagesIds.map { shownMessagesIds.add(jsonString(it)) }
            content.put("shownMessagesIds", JsonArray(shownMessagesIds))
        }
    }
}
