package ru.quarevio

/** Makes a new order from an earlier one. */
interface OrderRepository {
    suspend fun createRepeatOrder(orderId: Long): Long
}
