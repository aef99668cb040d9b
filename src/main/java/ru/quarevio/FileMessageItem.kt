package ru.quarevio

import ru.quarevio.shared.chats.data.models.ChatMessage

/** A message shown by its files (photos). */
data class FileMessageItem(
    override val message: ChatMessage,
    override val owner: MessageDirection,
    val isFirstInGroup: Boolean,
    val isLastInGroup: Boolean,
    val status: MessageStatus,
) : MessageListItem
