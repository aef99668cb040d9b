package ru.quarevio

import ru.quarevio.client.repositories.orders.ExecuteResultIgnored
import ru.quarevio.client.repositories.orders.data.OrderBundle
import ru.quarevio.client.repositories.orders.data.OrdersFilter

/** A preset package bought for an order. */
@kotlinx.serialization.Serializable
class OrderPreset(val orderId: Long, val presetId: String)
