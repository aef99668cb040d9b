/*
 * A contract for one open chat's screen: setters take the chat, its message rows, the other user's
 * online state and the extra actions, and getChatId names the chat it shows.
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

/** One open chat. */
interface OpenChatView {
    fun getChatId(): String
    fun updateChatInfo(chat: Chat)
    fun updateChat(chat: Chat)
    fun updateActive(active: Boolean)
    fun setMessages(messages: List<ChatMessageItem>)
    /**
     * Its argument counts unread messages in the other chats.
     */
    fun updateLastActive(unreadInOtherChats: Int)
    fun updateUser(user: ChatUser, isOnline: Boolean, lastOnlineTs: Long)
    fun updateAdditionalActions(actions: List<AdditionalChatAction>, hasUsers: Boolean)
}
