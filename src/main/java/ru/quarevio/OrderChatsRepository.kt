/*
 * A contract for an order's chats. A session opens with connect and ends with disconnect, and
 * socket listeners are added and removed in between. Writes report through success and error
 * callbacks rather than return values, while reads such as getChat, getLastMessages and
 * getChatFiles return their result directly.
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

/** An order's chats as the screens see them: connect to the order, listen, send and act. */
interface OrderChatsRepository {
    /**
     * Needs both the chat id and the order id, plus whether the order's machinery flow is on.
     */
    fun connect(chatId: String, orderId: String, isMachineryActive: Boolean)
    fun disconnect()
    /**
     * registerListener, addListeners and removeListeners each take a single ChatSocketListener.
     */
    fun registerListener(listener: ChatSocketListener)
    fun findChatInfo(chatId: String): ChatRepositoryInfo?
    fun findAdditionalAction(chatId: String, actionId: String): AdditionalChatAction?
    fun addListeners(listeners: ChatSocketListener)
    fun removeListeners(listeners: ChatSocketListener)
    fun sendMessage(chatId: String, message: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit)
    fun sendIsWritingToChat(chatId: String, isWriting: Boolean, onSuccess: () -> Unit, onError: (Throwable) -> Unit)
    /**
     * Takes the ids of the messages to mark, as Longs; markChatRead marks a chat by its id alone.
     */
    fun markMessagesAsRead(chatId: String, messagesIds: List<Long>, onSuccess: () -> Unit, onError: (Throwable) -> Unit)
    /**
     * The success callback gets a MessageAction that may be null.
     */
    fun sendMessageAction(chatId: String, messageId: Long, action: MessageAction, onSuccess: (MessageAction?) -> Unit, onError: (Throwable) -> Unit)
    fun sendAdditionalChatAction(chatId: String, actionId: String, onSuccess: (AdditionalChatAction?) -> Unit, onError: (Throwable) -> Unit)
    /**
     * Unlike the other writes, the error callback also gets a Chat, which may be null, beside the
     * Throwable.
     */
    fun sendChatAction(chatId: String, actionId: String, onSuccess: (Chat) -> Unit, onError: (Throwable, Chat?) -> Unit)
    /**
     * Takes no chat or order id; the success callback gets a Boolean.
     */
    fun showMoreChats(onSuccess: (Boolean) -> Unit, onError: (Throwable) -> Unit)
    /**
     * Notes are keyed by chat id; getChatNote's result is nullable.
     */
    fun setChatNote(chatId: String, note: String)
    fun getChatNote(chatId: String): String?
    fun getActiveChats(orderId: String): List<Chat>
    fun getChatFiles(chatId: String): List<ChatFile>
    fun getOrderChatIds(orderId: String): List<String>
    fun closeChat(chatId: String)
    fun joinChat(profileId: String, chatId: String, usePlusApi: Boolean)
    fun markChatRead(chatId: String)
    fun getLastMessages(chatId: String): List<ChatMessage>
    fun getChat(chatId: String): Chat?
}
