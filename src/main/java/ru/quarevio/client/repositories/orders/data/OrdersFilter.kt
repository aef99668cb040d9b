/*
 * Declares a closed set of three constants, with no fields or methods.
 */
package ru.quarevio.client.repositories.orders.data

enum class OrdersFilter{
    ACTUAL,
    ORDERS_HISTORY,
    ALL
}
