package ru.quarevio

import ru.quarevio.client.modules.order.data.OrderAction

/** One-time signals of the order screen. */
sealed class OrderViewEvent : ViewEvent {
    /** Show the order's menu with these actions. */
    class ShowActions(val actions: List<OrderAction>) : OrderViewEvent()
}
