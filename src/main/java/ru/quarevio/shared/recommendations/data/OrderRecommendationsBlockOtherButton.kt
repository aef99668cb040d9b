package ru.quarevio.shared.recommendations.data

import kotlinx.serialization.Serializable
import ru.quarevio.IconSerializer

/**
 * Кнопка перехода к другим услугам в блоке рекомендаций
 *
 * @property title текст кнопки
 * @property icon код иконки
 * @property projectId id проекта
 */
@Serializable
data class OrderRecommendationsBlockOtherButton(
    val title: String,
    @Serializable(with = IconSerializer::class)
    val icon: String,
    val projectId: String? = null
)
