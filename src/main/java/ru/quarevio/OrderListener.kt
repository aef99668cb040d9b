package ru.quarevio

import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** Hears the live changes of the order that the chat socket follows. */
interface OrderListener {
    fun onOrderContentChanged(orderId: String, version: Long) {}
    fun onOrderStatusChanged(orderId: String, orderInfo: OrderInfo) {}
    fun onMachineryStateChanged(state: OrderMachineryState) {}
    fun onViewsChanged(orderId: String, chatIds: List<String>, viewedCount: Int) {}
}

/** An order's status as the chat socket reports it. */
class OrderInfo(
    val status: String?,
    val statusDescription: String,
    val canRepeated: Boolean,
    val details: OrderProcessDescription?,
    val viewsInBackoffice: Int,
    val hasHiddenProfiles: Boolean,
    val ugc: String?,
    val executors: List<String>,
)

/** The order's process block: what it is doing and whether it is published to specialists. */
class OrderProcessDescription(
    val title: String,
    val content: String,
    val publishState: Boolean,
    val canChangeToBo: Boolean,
    val needMoreResponses: ru.quarevio.shared.chats.data.models.NeedMoreResponsesBlock?,
)
