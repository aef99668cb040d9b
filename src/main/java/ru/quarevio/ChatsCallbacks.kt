/*
 * Declares the callbacks through which chat, order and socket updates reach the responses screen.
 * The default methods at the end map other call names onto the core callbacks, so an
 * implementation has to provide only the abstract ones.
 */
package ru.quarevio

import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.MessagePreview
import ru.quarevio.shared.chats.data.models.OrderMachineryState

/**
 * What the responses interactor reports to the responses presenter: the order's state, its chats
 * and the socket's state. The interactor's calls are told in the presenter's own terms.
 */
interface ChatsCallbacks {
    fun onChatsLoaded(chats: List<Chat>, isVisibleToUser: Boolean)
    fun updateOrderState(state: OrderStatus, machineryInfo: MachineryInfo?, showMoreMessagesButton: Boolean, offers: List<Long>)
    fun onChatsConnected()
    fun onChatsWaitingNetwork()
    fun onChatsConnectionInProgress()
    fun onChatsConnectionTimeout()
    fun onShowMoreChats(success: Boolean)
    fun onSocketError(throwable: Throwable)
    fun onMachineryStateUpdated(newState: OrderMachineryState)
    fun onProfilesUpdated(typeAlias: String?, ids: List<String>, count: Int)

    /**
     * A second updateOrderState overload, which takes an OrderInfo in place of the machinery info,
     * button flag and offers.
     */
    fun updateOrderState(status: OrderStatus, info: OrderInfo)
    fun showChats(chats: List<Chat>, hasMore: Boolean)
    fun updateChat(chatId: String, title: String?, lastMessage: MessagePreview?, unreadCount: Int)

    fun showLoading() = onChatsConnectionInProgress()
    /**
     * Drops chatId and operatorPlace, and passes a null type alias with the list's size as the
     * count; for example, two operator ids give a count of 2.
     */
    fun showOperators(chatId: String, operatorIds: List<String>, operatorPlace: Int) =
        onProfilesUpdated(null, operatorIds, operatorIds.size)
    fun resetChats() = onChatsConnected()
    fun showConnectionError() = onChatsWaitingNetwork()
    fun showMachineryState(state: OrderMachineryState) = onMachineryStateUpdated(state)
    fun onSocketConnected() = onChatsConnected()
}
