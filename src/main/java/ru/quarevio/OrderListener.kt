package ru.quarevio

import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** Hears the live changes of the order that the chat socket follows. */
interface OrderListener {
    fun onOrderContentChanged(orderId: String, version: Long) {}
    fun onOrderStatusChanged(orderId: String, orderInfo: OrderInfo) {}
    fun onMachineryStateChanged(state: OrderMachineryState) {}
    fun onViewsChanged(orderId: String, chatIds: List<String>, viewedCount: Int) {}
}
