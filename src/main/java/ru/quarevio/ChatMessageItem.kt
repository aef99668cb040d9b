/*
 * Holds one message row of the chat: the message, its direction, text, actions and leftover
 * actions, and its place in a group.
 */
package ru.quarevio

import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.chats.data.models.NeedMoreResponsesBlock
import ru.quarevio.shared.chats.data.models.OrderMachineryState

/**
 * Unless told otherwise, a row is alone in its group, first and last at once, with status SENT;
 * owner is simply direction under another name.
 */
class ChatMessageItem(
    val message: ChatMessage,
    val direction: MessageDirection,
    val text: String?,
    val actions: List<MessageAction>,
    val remainingActions: List<MessageAction>,
    val isFirstInGroup: Boolean = true,
    val isLastInGroup: Boolean = true,
    val status: MessageStatus = MessageStatus.SENT,
) {
    /** Whose message it is, as the chat screen groups them. */
    val owner: MessageDirection get() = direction
}
