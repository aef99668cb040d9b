package ru.quarevio.client.repositories.orders

import kotlinx.coroutines.flow.StateFlow
import ru.quarevio.ApiResult
import ru.quarevio.LoadResult
import ru.quarevio.LoadSource
import ru.quarevio.Order
import ru.quarevio.client.repositories.orders.data.OrderActualizeBlock
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType
import ru.quarevio.client.repositories.orders.data.RemoveOrderFileResult

/**
 * File ids are Long in removeOrderFile but String in getFileUrl, and selected file ids are kept as
 * strings. loadOrder returns an ApiResult, while refreshOrder and subscribeTo use LoadResult. The
 * subscribeTo consumer defaults to a no-op.
 */
interface OrdersRepository {

    /**
     * Load order by ID
     * @param id order ID
     * @return result with order
     */
    suspend fun loadOrder(id: Long): ApiResult<Order>

    suspend fun refreshOrder(id: Long): LoadResult<Order>

    /**
     * Load data from data source
     * @param dataSource source of data
     * @param consumer results callback
     */
    fun <T> subscribeTo(
        dataSource: LoadSource<out T>,
        consumer: (LoadResult<out T>) -> Unit = {}
    )

    suspend fun loadActualizeBlock(orderId: Long): ApiResult<OrderActualizeBlock>

    suspend fun actualizeCard(orderId: Long, type: OrderActualizeCardType)

    /**
     * Count orders
     * @param clientType client type
     * @return number of orders
     */
    suspend fun countOrders(clientType: Int): Long

    /**
     * Get remove order file result
     * @param orderId ID of order from which file is removed
     * @param fileId ID of removed file
     * @return result
     */
    suspend fun removeOrderFile(orderId: Long, fileId: Long): RemoveOrderFileResult

    /**
     * Get download url for order file
     * @param orderId ID of order with file
     * @param fileId ID of requested file
     * @return result
     */
    suspend fun getFileUrl(orderId: Long, fileId: String): String

    /**
     * Does not suspend. Of the order-removal calls below, only removeOrder suspends, while
     * resetOrder and dropOrder are synchronous.
     */
    fun clearCache()

    /**
     * Flag, that we have orders
     */
    val hasOrders: Boolean

    /**
     * Flag, that we have current orders
     */
    val hasActiveOrders: Boolean

    /**
     * Remove selected orders file ids
     */
    fun reset()

    /**
     * Save selected order file ids
     */
    fun save(ids: Set<String>)

    /**
     * Load saved order file ids
     */
    fun loadSaved(): MutableSet<String>

    /**
     * Resets order
     */
    fun resetOrder(orderId: Long)

    /**
     * Drops order
     */
    fun dropOrder(orderId: Long)

    /**
     * Remove order
     */
    suspend fun removeOrder(orderId: Long)

    /**
     * Returns current orders flow
     */
    val ordersFlow: StateFlow<List<Order>>

    /**
     * Saves orders
     */
    fun saveOrders(orders: List<Order>)

    /**
     * Gets orders by order ids
     */
    fun getOrders(ids: List<Long>): List<Order>

    /**
     * Checks whether order is contained
     */
    fun contains(id: Long): Boolean

    /** Whether an order in the cache is still in progress. */
    fun hasActiveOrders(): Boolean

    /** Whether the cache holds any order. */
    fun hasOrders(): Boolean

    /** Loads the client's orders from the server into the cache; a failed load throws. */
    suspend fun reloadOrders(reason: ru.quarevio.OrdersUpdateReason)
}
