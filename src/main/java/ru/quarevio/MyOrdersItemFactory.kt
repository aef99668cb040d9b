package ru.quarevio

/** Makes my orders' rows. */
class MyOrdersItemFactory {
    val orderMapper = OrderRowMapper()
}
