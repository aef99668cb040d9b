/*
 * Writes one chat's id and its fromMessageId. SubscribeOnNewMessagesRequestBody builds one such
 * object for each chat in its list.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.Chat
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.put

class SubscribeOnNewMessagesChatRequestBody(private val chat: Chat) : (JsonBodyBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBodyBuilder) {
        with(jsonBuilder) {
            put("chatId", chat.chatId)
            put("fromMessageId", chat.fromMessageId)
        }
    }
}
