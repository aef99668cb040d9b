/*
 * Root of the decoded summary response: its title, content blocks and events.
 */
package ru.quarevio.shared.summary.data

import kotlinx.serialization.Serializable

@Serializable
data class Summary(
    val title: String,
    val blocks: List<SummaryBlock>,
    val events: List<SummaryEvent>,
)
