package ru.quarevio

import ru.quarevio.client.repositories.orders.data.OrderService
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock.OrderCancelBlock

/** A live status change of an order, as the order socket delivers it. */
class OrderStatusRequest(
    val status: String?,
    val description: String? = null,
    val clientPrice: Int? = null,
    val partnerPrice: Int? = null,
    val cancelType: String? = null,
    val momentTimeStart: Long? = null,
    val installTimeStart: Long? = null,
)
