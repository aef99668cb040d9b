package ru.quarevio

import ru.quarevio.client.repositories.orders.data.OrderStatus

/** The order as the responses list knows it; the socket's updates change it. */
class ResponsesOrderState(
    val orderId: Long,
    val serviceName: String?,
    val serviceId: Int?,
    val serviceAlias: String?,
    val rejectReason: String?,
    val isOrderPublished: Boolean,
    val isMachineryEnabled: Boolean,
    val profilesTotal: Int,
    val hasListing: Boolean,
    val isStopped: Boolean,
    var orderStatus: OrderStatus,
) {
    var machinery: OrderMachinery? = null
    var showMoreChatsButtonVisible: Boolean = false
    val offers: MutableList<Long> = ArrayList()

    /** A tab's order as its parameters tell it: a private order is not yet shown to specialists. */
    constructor(params: ResponsesParams) : this(
        orderId = params.orderId,
        serviceName = params.title,
        serviceId = params.categoryId,
        serviceAlias = params.extraId,
        rejectReason = params.note,
        isOrderPublished = !params.isPrivate,
        isMachineryEnabled = params.machinery,
        profilesTotal = params.items.size,
        hasListing = true,
        isStopped = false,
        orderStatus = OrderStatus.fromCode(params.status)
    )
}
