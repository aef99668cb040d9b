package ru.quarevio

import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.MessagePreview
import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** What the responses interactor reports to: the order's state, its chats and the socket's state. */
interface ResponsesView {
    fun updateOrderState(status: OrderStatus, info: OrderInfo)
    fun showLoading()
    fun showChats(chats: List<Chat>, hasMore: Boolean)
    fun showOperators(chatId: String, operatorIds: List<String>, operatorPlace: Int)
    fun updateChat(chatId: String, title: String?, lastMessage: MessagePreview?, unreadCount: Int)
    fun resetChats()
    fun showConnectionError()
    fun showMachineryState(state: OrderMachineryState)
    fun onShowMoreChats(success: Boolean)
    fun onSocketError(throwable: Throwable)
    fun onSocketConnected()
}
