/*
 * A group of summary contents under an optional title, which may be null.
 */
package ru.quarevio.shared.summary.data

import kotlinx.serialization.Serializable

@Serializable
data class SummaryBlock(
    val title: String?,
    val contents: List<SummaryContent>
)
