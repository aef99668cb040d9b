/*
 * Holds a decoded order with its id, status and services; the JSON keys _id, pservices and
 * initialPservice map to these properties, and status is decoded through OrderStatusSerializer.
 */
package ru.quarevio.client.repositories.orders.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.OrderStatusSerializer

@Serializable
class OrderWithServices(
    @SerialName("_id")
    val orderId: Long,
    @Serializable(with = OrderStatusSerializer::class)
    val status: OrderStatus,
    @SerialName("pservices")
    val services: List<OrderService>,
    @SerialName("initialPservice")
    val initialService: OrderService?
)
