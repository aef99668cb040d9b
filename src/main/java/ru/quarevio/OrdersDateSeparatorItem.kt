package ru.quarevio

import ru.quarevio.client.modules.myorders.data.OrdersListItem

/** The year heading above the orders made in it. */
data class OrdersDateSeparatorItem(val year: Int) : OrdersListItem {
    override val type = OrdersListItem.Type.YEAR
}
