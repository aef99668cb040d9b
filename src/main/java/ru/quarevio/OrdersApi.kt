/*
 * Mixes two calling styles: suspend functions return their result to the caller directly, while
 * the plain functions deliver it later through onSuccess or onError, so the caller must use the
 * style each method declares.
 */
package ru.quarevio

import ru.quarevio.client.repositories.orders.commands.ActiveOrdersServicesCommand
import ru.quarevio.client.repositories.orders.commands.GetOrderActualizeBlockCommand
import ru.quarevio.client.repositories.orders.data.ActualizeOrderResult
import ru.quarevio.client.repositories.orders.data.RemoveOrderFileResult

/** The client's orders on the server. */
interface OrdersApi {
    suspend fun loadOrdersServices(): ActiveOrdersServicesCommand.OrderServicesResult
    /**
     * Takes the order id as a String, while most other methods here take a Long.
     */
    fun loadOrder(id: String, onSuccess: (Order) -> Unit, onError: (Throwable) -> Unit)
    suspend fun cancelPresetOrder(id: Long)
    /**
     * The result type is nullable, so callers must handle a missing block.
     */
    suspend fun getOrderActualizeBlock(id: Long): GetOrderActualizeBlockCommand.OrderActualizeBlockResult?
    suspend fun removeOrderFile(orderId: Long, fileId: Long): RemoveOrderFileResult
    suspend fun getFileUrl(orderId: Long, fileId: String): String
    suspend fun loadOrders(): List<Order>
    /**
     * Date and the time window are passed as strings, and onSuccess may receive a null location.
     */
    fun updateOrder(
        id: Long,
        timeFrom: String,
        timeTo: String,
        date: String,
        onSuccess: (OrderLocation?) -> Unit,
        onError: (Throwable) -> Unit
    )
    suspend fun actualizeOrder(id: Long, executionTime: String): ActualizeOrderResult
    fun purchasePreset(orderId: Long, presetId: String, onSuccess: (OrderPreset) -> Unit, onError: (Throwable) -> Unit)
    /**
     * Unlike updateOrder, onSuccess here receives a non-null location.
     */
    fun sendPresetOrder(orderId: Long, presetId: String, date: String, time: String, onSuccess: (OrderLocation) -> Unit, onError: (Throwable) -> Unit)
}
