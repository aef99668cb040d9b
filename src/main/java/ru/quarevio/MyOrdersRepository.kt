package ru.quarevio

import kotlinx.coroutines.flow.Flow

/** My orders' source: the client's orders, newest first, one order, and a repeat of one. */
interface MyOrdersRepository {
    fun getOrdersList(): Flow<OrdersPage>

    suspend fun getOrderById(orderId: Long): ApiResult<Order>

    suspend fun repeatOrder(orderId: Long): Long
}
