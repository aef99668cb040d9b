/*
 * Defines the in-memory store of the current order's chats: chat records and their users, messages
 * and files, unread counts, drafts, the current chat id, the last update time, and the order's
 * status and views data. Each group has its own setters, and several also have a separate clear or
 * reset.
 */
package ru.quarevio

import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatEnrich
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatStatusBundle
import ru.quarevio.shared.chats.data.models.ChatType
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.chats.data.models.MessagePreview
import ru.quarevio.shared.chats.data.models.OrderStatusData
import ru.quarevio.shared.chats.data.models.OrderViewsData
import ru.quarevio.shared.chats.data.models.ShownMessage

/** The current order's chats, messages and order data, kept in memory. */
interface ChatStore {
    fun getChats(chatsIds: List<String>): List<Chat>
    /**
     * getChat may return null, so callers must handle a missing chat.
     */
    fun getChat(id: String): Chat?
    fun putChats(newChats: List<Chat>)
    /**
     * Takes any number of ids, zero included.
     */
    fun removeChats(vararg chatsIds: String)
    fun updateChatStatus(bundle: ChatStatusBundle)
    fun setChatEnrich(chatId: String, enrich: ChatEnrich)
    /**
     * Returns a nullable String, so a caller must allow for no result.
     */
    fun updateChatUser(userId: Long, status: String, lastOnlineTs: Long): String?
    fun findChatUser(userId: Long): ChatUser?
    fun updateLastPreview(chatId: String, lastMessage: MessagePreview?, unreadCount: Int)
    fun setUnreadCount(chatId: String, unreadMessageCount: Int)
    /**
     * One unread total that skips the given chat; the next method gives totals by chat type.
     */
    fun getUnreadCountExcluding(chatId: String): Int
    fun getUnreadCountByType(type: ChatType): Int
    fun getMessages(chatId: String): List<ChatMessage>
    fun getChatFiles(chatId: String): List<ChatFile>
    fun updateChatMessages(chatId: String, newMessages: List<ChatMessage>)
    fun updateMessageAction(chatId: String, messageId: Long, action: MessageAction)
    fun resetMessageFlags(chatId: String, messageIds: List<Long>)
    fun markMessageRead(chatId: String, messageId: Long)
    fun addMessageUserTypes(chatId: String, ids: List<ShownMessage>)
    fun getChatTags(chatId: String): List<String>
    fun getUpdateTime(): Long
    fun setUpdateTime(time: Long)
    fun getCurrentChatId(): String?
    fun setCurrentChatId(chatId: String?)
    fun clearCurrentChatId()
    /**
     * getDraft returns a non-null String, so a chat with no draft still yields a value.
     */
    fun getDraft(chatId: String): String
    fun setDraft(chatId: String, draft: String)
    fun removeDraft(chatId: String)
    fun getOrderStatus(): OrderStatusData?
    fun setOrderStatus(data: OrderStatusData?)
    fun getOrderViews(): OrderViewsData?
    fun setOrderViews(data: OrderViewsData?)
    fun clearOrderStatus()
    fun clearOrderViews()
    fun resetUpdateTime()
    fun clearMessages()
    fun clearAll()
}
