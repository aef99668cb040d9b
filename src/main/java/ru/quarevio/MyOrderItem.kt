package ru.quarevio

import ru.quarevio.client.modules.myorders.data.OrdersListItem

/** One of the client's orders in my orders; a finished order offers to be repeated, one with a review form to be reviewed. */
data class MyOrderItem(
    override val orderId: Long,
    val title: String,
    override val needsUpdate: Boolean,
    val isReviewAvailable: Boolean,
) : OrdersListItem, MainListSection {
    override val type = OrdersListItem.Type.ORDER
}
