package ru.quarevio

import ru.quarevio.shared.chats.data.models.ChatMessage

/** A row of the message list that shows one message. */
interface MessageListItem : ChatItem {
    val message: ChatMessage?
    val owner: MessageDirection
}
