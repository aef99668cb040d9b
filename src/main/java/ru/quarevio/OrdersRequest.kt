package ru.quarevio

import ru.quarevio.client.repositories.orders.ExecuteResultIgnored
import ru.quarevio.client.repositories.orders.data.OrderBundle
import ru.quarevio.client.repositories.orders.data.OrdersFilter

/** What the orders repository is asked to do; [T] is what its callback gets. */
sealed class OrdersRequest<T> {
    class OrdersFilterRequest(
        val filter: OrdersFilter,
        val clearCache: Boolean = false,
        val fetchRemote: Boolean = true,
    ) : OrdersRequest<List<Order>>()

    class SaveOrder(val order: Order) : OrdersRequest<Unit>()
    class LoadOrder(val orderId: String) : OrdersRequest<OrderBundle>()
    class GetLocalOrder(val orderId: String) : OrdersRequest<Order>()
    object ClearLocalOrders : OrdersRequest<Unit>()
    class GetOrderDetails(val orderId: String) : OrdersRequest<Order.Details>()
    class FetchOrder(val orderId: Long) : OrdersRequest<Order>()
    class UpdateOrder(val orderId: Long, val changes: OrderLocation) : OrdersRequest<Unit>()
    class PurchasePresetForOrder(val orderId: Long, val presetId: String) : OrdersRequest<OrderPreset>()
}

/** A repository's answer: the data, a failure, or nothing found. */
sealed class RepositoryResult<out T> {
    class Success<out T>(val data: T) : RepositoryResult<T>()
    class Failure(val error: Throwable) : RepositoryResult<Nothing>()
    object Empty : RepositoryResult<Nothing>()
}

/** A preset package bought for an order. */
@kotlinx.serialization.Serializable
class OrderPreset(val orderId: Long, val presetId: String)

/** The client's orders: the cache first, the server behind it. */
interface OrdersRepository {
    fun observeOrder(orderId: Long): kotlinx.coroutines.flow.Flow<Order?>
    fun <T> execute(request: OrdersRequest<T>, callback: (RepositoryResult<T>) -> Unit = ExecuteResultIgnored)
    suspend fun checkIfDuplicateOrderExists(serviceId: Int): Long?
    fun replaceOrders(orders: List<Order>)
    fun getLocalOrders(orderIds: List<Long>): List<Order>
}
