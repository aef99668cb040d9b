/*
 * Receives the order's chat list. Only onActiveChats must be implemented; the other three have
 * empty default bodies, so a listener overrides only the news it needs.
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

/** The order's chat list. */
interface ChatListener {
    fun onActiveChats(chats: List<Chat>, reset: Boolean)
    /**
     * Two separate counts: one for admin chats and one for specialist chats.
     */
    fun onChatTypeCounts(adminCount: Int, specialistCount: Int) = Unit
    fun onCurrentChat(chatId: String) = Unit
    fun onReconnected() = Unit
}
