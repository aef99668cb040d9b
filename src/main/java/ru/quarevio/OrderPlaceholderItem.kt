package ru.quarevio

import ru.quarevio.client.modules.myorders.data.OrdersListItem

/** A skeleton row shown until the orders are loaded. */
class OrderPlaceholderItem : OrdersListItem {
    override val type = OrdersListItem.Type.MY_ORDERS_SKELETON
}
