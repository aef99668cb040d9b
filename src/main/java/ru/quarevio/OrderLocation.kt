package ru.quarevio

import ru.quarevio.client.repositories.orders.data.OrderService
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock.OrderCancelBlock

/** Where an order is to be done; for a preset order, also how it was paid and whether it is done. */
@kotlinx.parcelize.Parcelize
data class OrderLocation(
    val address: String? = null,
    val comment: String? = null,
    val text: String? = null,
    val isPaid: Boolean = false,
    val orderId: String? = null,
    val isCompleted: Boolean = false,
    /** Where a preset order is paid, while it is unpaid. */
    val paymentUrl: String? = null,
) : android.os.Parcelable
