/*
 * Each subclass fixes T: for example, LoadOrder's callback gets an OrderBundle, while SaveOrder's
 * and ClearLocalOrders' get Unit.
 */
package ru.quarevio

import ru.quarevio.client.repositories.orders.ExecuteResultIgnored
import ru.quarevio.client.repositories.orders.data.OrderBundle
import ru.quarevio.client.repositories.orders.data.OrdersFilter

/** What the orders repository is asked to do; [T] is what its callback gets. */
sealed class OrdersRequest<T> {
    /**
     * By default the cache is not cleared and the server is queried; clearCache and fetchRemote
     * change this.
     */
    class OrdersFilterRequest(
        val filter: OrdersFilter,
        val clearCache: Boolean = false,
        val fetchRemote: Boolean = true,
    ) : OrdersRequest<List<Order>>()

    class SaveOrder(val order: Order) : OrdersRequest<Unit>()
    /**
     * LoadOrder, GetLocalOrder and GetOrderDetails take String ids, while FetchOrder, UpdateOrder
     * and PurchasePresetForOrder take Long.
     */
    class LoadOrder(val orderId: String) : OrdersRequest<OrderBundle>()
    class GetLocalOrder(val orderId: String) : OrdersRequest<Order>()
    object ClearLocalOrders : OrdersRequest<Unit>()
    class GetOrderDetails(val orderId: String) : OrdersRequest<Order.Details>()
    class FetchOrder(val orderId: Long) : OrdersRequest<Order>()
    class UpdateOrder(val orderId: Long, val changes: OrderLocation) : OrdersRequest<Unit>()
    class PurchasePresetForOrder(val orderId: Long, val presetId: String) : OrdersRequest<OrderPreset>()
}
