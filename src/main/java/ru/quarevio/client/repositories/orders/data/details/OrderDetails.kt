/*
 * Holds one order's full details, read and written by OrderDetailsSerializer instead of the
 * generated serializer; displayed content comes as a list of blocks plus a summary.
 */
package ru.quarevio.client.repositories.orders.data.details

import com.soywiz.klock.DateTime
import kotlinx.serialization.Serializable
import ru.quarevio.OrderClient
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.serializers.OrderDetailsSerializer

/**
 * Детальная информация по заказу.
 */
@Serializable(with = OrderDetailsSerializer::class)
data class OrderDetails(
    val orderId: Long, // Id заказа
    val createDate: DateTime,
    val status: OrderStatus,
    val canEdit: Boolean,
    val isFirstSummary: Boolean,
    val orderClient: OrderClient?,
    val isRepeat: Boolean,
    val blocks: List<OrderDetailBlock>,
    val summaryView: OrderSummaryView
) {
    /**
     * Gives the first files block in list order, or null if there is none.
     */
    fun findFilesBlock(): OrderDetailBlock.FilesBlock? =
        blocks.filterIsInstance<OrderDetailBlock.FilesBlock>().firstOrNull()
}
