package ru.quarevio.shared.recommendations.data

import kotlinx.serialization.Serializable

/**
 * Блок рекомендаций других услуг
 */
@Serializable
data class OrderRecommendationsBlock(
    val title: String,
    val recommendations: List<OrderRecommendation>,
    val anotherButton: OrderRecommendationsBlockOtherButton
)
