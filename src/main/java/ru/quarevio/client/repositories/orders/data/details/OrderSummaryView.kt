package ru.quarevio.client.repositories.orders.data.details

import kotlinx.serialization.Serializable

/**
 * Сводка по заказу: заголовок и комментарий.
 */
@Serializable
class OrderSummaryView(
    val title: String,
    val comment: String
)
