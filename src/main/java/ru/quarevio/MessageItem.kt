package ru.quarevio

import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.MessageAction

/** A message row with its info line, text, actions and the tags the screen put on it. */
data class MessageItem(
    val message: ChatMessage,
    val info: String?,
    val text: String?,
    val actions: List<MessageAction>,
    val extraActions: List<MessageAction>,
    val isOwn: Boolean,
    val tags: Set<String>,
) : ChatItem
