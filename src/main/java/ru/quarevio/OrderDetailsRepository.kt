package ru.quarevio

import kotlinx.coroutines.flow.Flow
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.details.OrderDetails
import ru.quarevio.client.services.filesupload.data.FileType

/** What the order details presenter asks of the orders: details, publishing, repeating, files and live status. */
interface OrderDetailsRepository {
    fun onSummaryOpened()
    fun observeOrderStatus(orderId: String): Flow<OrderStatus>
    fun observePublishEvents(orderId: String): Flow<ChangeEvent>
    fun startOrderUpdates(orderId: String, source: String?)
    fun stopOrderUpdates()
    suspend fun removeFile(orderId: Long, fileId: Long): Result<Unit>
    fun setVisibleInBo(orderId: Long, visible: Boolean)
    suspend fun publishRepeatOrder(orderId: String)
    suspend fun publish(orderId: String)

    /** Makes a new order from this one and gives its id. */
    suspend fun repeat(orderId: String): Long
    fun getCity(): City?
    suspend fun getOrder(orderId: Long): OrderDraft
    suspend fun getOrderDetails(orderId: String): OrderDetails
    suspend fun markSummaryShown(orderId: String)
    fun startUpload(orderId: Long, sessionId: String?, files: Map<String, FileType>): String
    fun observeUpload(uploadId: String): Flow<UploadState>
}
