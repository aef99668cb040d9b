/*
 * Writes a new-messages subscription: orderId, withInitialState, and a chatsList array holding one
 * nested object per subscribed chat.
 */
package ru.quarevio.shared.chats.data.events.requests

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.SubscriptionRequestEvent
import ru.quarevio.put

class SubscribeOnNewMessagesRequestBody(private val event: SubscriptionRequestEvent.SubscribeOnNewMessages) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("orderId", event.orderId)
            put("withInitialState", event.withInitialState)
            val chatsList = ArrayList<JsonElement>()
            for (chat in event.chats) {
                val chatBody = SubscribeOnNewMessagesChatRequestBody(chat)
                // A fresh builder for each chat keeps that chat's fields in their own object,
                // instead of mixing them into the outer body.
                val chatBuilder = JsonBodyBuilder()
                chatBody.invoke(chatBuilder)
                chatsList.add(chatBuilder.build())
            }
            // Chats keep their input order. An empty chats collection sends an empty array.
            content.put("chatsList", JsonArray(chatsList))
        }
    }
}
