package ru.quarevio

import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** Told of an order's chats: the list, the machinery state and the unread counts. */
interface OrderChatsListener {
    fun onChatsChanged(pinnedOrderMessengers: List<Chat>, isPinnedChatStateChanged: Boolean)
    fun onOrderMachineryStateChanged(machineryState: OrderMachineryState)
    fun onUnreadCountersChanged(chatsCount: Int, supportCount: Int)
}
