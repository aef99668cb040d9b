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
interface ChatApi2 {
    fun connect(chatId: String, orderId: String, isMachineryActive: Boolean)
    fun disconnect()
    fun registerListener(listener: ChatSocketListener)
    fun findChatInfo(chatId: String): ChatRepositoryInfo?
    fun findAdditionalAction(chatId: String, actionId: String): AdditionalChatAction?
    fun addListeners(listeners: ConnectionListener2Bundle)
    fun removeListeners(listeners: ConnectionListener2Bundle)
    fun sendMessage(chatId: String, message: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit)
    fun sendIsWritingToChat(chatId: String, isWriting: Boolean, onSuccess: () -> Unit, onError: (Throwable) -> Unit)
    fun markMessagesAsRead(chatId: String, messagesIds: List<Long>, onSuccess: () -> Unit, onError: (Throwable) -> Unit)
    fun sendMessageAction(chatId: String, messageId: Long, action: MessageAction, onSuccess: (MessageAction?) -> Unit, onError: (Throwable) -> Unit)
    fun sendAdditionalChatAction(chatId: String, actionId: String, onSuccess: (AdditionalChatAction?) -> Unit, onError: (Throwable) -> Unit)
    fun sendChatAction(chatId: String, actionId: String, onSuccess: (Chat) -> Unit, onError: (Throwable, Chat?) -> Unit)
    fun showMoreChats(onSuccess: (Boolean) -> Unit, onError: (Throwable) -> Unit)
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

/** What a chat's header shows of its specialist. */
class ChatRepositoryInfo(
    val chatId: String,
    val name: String?,
    val canRemove: Boolean,
    val avatarLink: String?,
    val status: String?,
    val reviewsCount: Int?,
)

/** The connection to the chats, as a screen follows it. */
interface ConnectionListener2 {
    fun onConnected()
    fun onConnecting() = Unit
    fun onReconnecting() = Unit
    fun onDisconnected() = Unit
}

/** The order's chat list. */
interface ChatListener {
    fun onActiveChats(chats: List<Chat>, reset: Boolean)
    fun onChatTypeCounts(adminCount: Int, specialistCount: Int) = Unit
    fun onCurrentChat(chatId: String) = Unit
    fun onReconnected()
}

/** One open chat. */
interface ChatView2 {
    fun getChatId(): String
    fun updateChatInfo(chat: Chat)
    fun updateChat(chat: Chat)
    fun updateActive(active: Boolean)
    fun setMessages(messages: List<ChatMessageItem>)
    fun updateLastActive(unreadInOtherChats: Int)
    fun updateUser(user: ChatUser, isOnline: Boolean, lastOnlineTs: Long)
    fun updateAdditionalActions(actions: List<AdditionalChatAction>, hasUsers: Boolean)
}

/** The listeners one screen adds and removes together. */
class ConnectionListener2Bundle(
    val connection: ConnectionListener2? = null,
    val chat: ChatListener? = null,
    val order: OrderListener? = null,
    val view: ChatView2? = null,
)

typealias ChatSocketListener = ConnectionListener2Bundle

sealed class MessageDirection {
    class Incoming(val isOperator: Boolean) : MessageDirection()
    object Outgoing : MessageDirection()
}

class ChatMessageItem(
    val message: ChatMessage,
    val direction: MessageDirection,
    val text: String?,
    val actions: List<MessageAction>,
    val remainingActions: List<MessageAction>,
)

/** Keeps the chats' connection state and tells its listeners, with grace periods on a drop. */
interface ConnectionRegistry {
    fun addListener(listener: ConnectionListener2)
    fun removeListener(listener: ConnectionListener2)
    fun setState(newState: ConnectionState)
    fun reset()
}

/** A screen's lifecycle beyond resume and stop. */
interface ViewLifecycle : LifecycleCallbacks {
    fun onStart()
    fun onPause()
    fun onDestroy()
}
