/*
 * Work goes through execute with an OrdersRequest whose type parameter fixes the callback's result
 * type. The callback defaults to ExecuteResultIgnored, so callers that do not need the result can
 * leave it out.
 */
package ru.quarevio

import ru.quarevio.client.repositories.orders.ExecuteResultIgnored
import ru.quarevio.client.repositories.orders.data.OrderBundle
import ru.quarevio.client.repositories.orders.data.OrdersFilter

/** The client's orders: the cache first, the server behind it. */
interface OrdersRepository {
    fun observeOrder(orderId: Long): kotlinx.coroutines.flow.Flow<Order?>
    fun <T> execute(request: OrdersRequest<T>, callback: (RepositoryResult<T>) -> Unit = ExecuteResultIgnored)
    suspend fun checkIfDuplicateOrderExists(serviceId: Int): Long?
    fun replaceOrders(orders: List<Order>)
    fun getLocalOrders(orderIds: List<Long>): List<Order>
}
