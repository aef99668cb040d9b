/*
 * Describes one open chat as its screen drives it: requests such as joining, loading, sending,
 * marking read and disconnecting, and callbacks for typing, delivery, errors, file progress and
 * machinery state. All members except requestAdditionalAction return Unit.
 */
package ru.quarevio

import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** One open chat as its screen drives it: join, load, send, act, and the socket's news about it. */
interface ChatLifecycle {
    fun showDelivered()
    fun showTyping()
    fun hideTyping()
    fun showMachineryState(state: OrderMachineryState)
    fun showError(error: String)
    fun setLoading(loading: Boolean)
    fun attachFile(url: String, fileType: ChatFile)
    fun onRead(chatId: String, messageId: Long)
    /**
     * Progress comes as two numbers: progress out of total.
     */
    fun onProgress(progress: Int, total: Int)
    fun onFileStatus(oldUid: String, newUids: List<String>, count: Int)
    fun markChatRead(chatId: String)
    fun sendMessageAction(chatId: String, messageId: Long, action: MessageAction)
    /**
     * The only suspend member and the only one with a result, so it must be called from a
     * coroutine and waits for the action to come back.
     */
    suspend fun requestAdditionalAction(actionId: String, actionGroupId: String): AdditionalChatAction
    fun loadChatTitle(url: String)
    fun loadMessages(url: String)
    fun markMessagesAsRead(chatId: String, messageIds: List<Long>)
    fun joinChat(chatId: String, usePlusApi: Boolean)
    fun sendMessage(chatId: String, message: String)
    fun saveMessage(url: String, message: String)
    fun sendContactsExchange(orderId: String, profileId: String)
    fun sendAction(chatId: String, action: String)
    fun sendAdditionalChatAction(chatId: String, type: String)
    fun disconnect()
    fun sendIsWriting(chatId: String, isWriting: Boolean)
}
