package ru.quarevio

import ru.quarevio.shared.recommendations.data.OrderRecommendationsBlock

interface OrderRecommendationsRepository {
    suspend fun loadRecommendations(orderId: Long): OrderRecommendationsBlock?
}
