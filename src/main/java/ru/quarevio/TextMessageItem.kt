package ru.quarevio

import ru.quarevio.shared.chats.data.models.ChatMessage

/** A message shown as a text bubble; [tags] mark it for the screen (e.g. a sent action). */
data class TextMessageItem(
    override val message: ChatMessage,
    override val owner: MessageDirection,
    val isFirstInGroup: Boolean,
    val isLastInGroup: Boolean,
    val status: MessageStatus,
    val isHighlighted: Boolean,
    val tags: Set<String>,
) : MessageListItem
