package ru.quarevio.shared.recommendations.data

import kotlinx.serialization.Serializable

/**
 * Одна рекомендация в блоке других услуг
 *
 * @property name текст пункта рекомендации
 * @property serviceId id услуги
 * @property projectId id проекта
 */
@Serializable
data class OrderRecommendation(
    val name: String,
    val serviceId: Int,
    val projectId: String
)
