package ru.quarevio

/** An order as my orders lists it: its description (or number), whether it can be repeated and whether reviewed. */
class OrderRowMapper {
    fun map(order: Order) = MyOrderItem(
        order.id.toLong(),
        order.description ?: "№${order.id}",
        !order.status.isInProgress(),
        order.reviewToken != null,
    )
}
