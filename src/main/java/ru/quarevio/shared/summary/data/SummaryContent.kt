/*
 * Serializable content of one slide: its id, title and block answers.
 */
package ru.quarevio.shared.summary.data

import kotlinx.serialization.Serializable

@Serializable
data class SummaryContent(
    val slideId: Int,
    val title: String,
    val answers: List<SummaryBlockAnswer>
)
