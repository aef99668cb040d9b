package ru.quarevio.client.repositories.orders.data.details

import kotlinx.serialization.Serializable
import ru.quarevio.client.repositories.orders.serializers.OrderFileSerializer

/**
 * Файл заказа. Фото или документ
 */
@Serializable(with = OrderFileSerializer::class)
class OrderFile(
    val fileId: Long,
    val fileName: String,
    val fileUrl: String,
    val type: OrderFileType
)
