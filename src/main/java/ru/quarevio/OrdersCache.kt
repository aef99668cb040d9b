/*
 * Gives each cached order its own StateFlow looked up by Long id, with getOrderFlow returning null
 * when there is no flow for that id. Actualize blocks have separate flows. The initialized and
 * finished flags change only through the mark calls and are read through their own checks.
 */
package ru.quarevio

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ru.quarevio.client.repositories.orders.commands.GetOrderActualizeBlockCommand
import ru.quarevio.client.repositories.orders.data.OrderActualizeBlock
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType

/**
 * Orders kept in memory, each behind a flow, with each order's actualize block and the cards the
 * user removed from it.
 */
interface OrdersCache {
    fun isInitialized(): Boolean
    fun isFinished(): Boolean
    fun markInitialized()
    fun markFinished()
    fun getOrderFlow(id: Long): StateFlow<Order>?
    fun updateDetails(id: Long, location: OrderLocation)
    fun upsertOrder(vo: Order)
    fun upsertOrders(list: List<Order>)
    /**
     * Takes String ids, while the other lookups and updates here take Long.
     */
    fun removeOrders(vararg ids: String)
    fun getOrders(ids: List<Long>): List<Order>
    /**
     * A nullable Boolean, so an order with no flag can be told apart from a false flag.
     */
    fun getShouldShowSpringAnimation(id: Long): Boolean?
    fun updateOrderStatus(id: Long, request: OrderStatusRequest)
    /**
     * Returns the mutable flow itself, so the caller can read it and also write to it.
     */
    suspend fun getOrderActualizeBlockFlow(id: Long): MutableStateFlow<OrderActualizeBlock?>
    suspend fun updateOrderActualizeBlock(id: Long, block: GetOrderActualizeBlockCommand.OrderActualizeBlockResult?)
    suspend fun removeActualizeCard(id: Long, cardType: OrderActualizeCardType)
    suspend fun setShouldShowSpringAnimation(id: Long)
    /**
     * Takes a set of order ids and a map of flags keyed by order id.
     */
    fun applySpringAnimationFlags(orders: Set<Long>, flags: Map<Long, Boolean>)
    fun setSpringAnimationFlag(id: Long, value: Boolean)
    fun savePreset(id: Long, preset: OrderPreset)
}
