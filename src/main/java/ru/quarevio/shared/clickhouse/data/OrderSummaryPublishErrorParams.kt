/*
 * Copies a summary publish error onto a ClickhouseEventParams when invoked as a function: order
 * id, failed slide ids as one string, section value and wizard meta.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderSummaryPublishErrorParams(
    private val orderId: String,
    private val summaryErrorSlideIds: List<Int>,
    private val fromSection: FromSection,
    private val wizardMeta: Map<String, Any?>
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        // Slide ids are joined with joinToString's default ", " separator, so [3, 7] becomes "3,
        // 7".
        params.summaryErrorSlideIds = summaryErrorSlideIds.joinToString()
        // The section is stored as its value string, not the enum.
        params.fromSection = fromSection.value
        params.wizardMeta = wizardMeta
    }
}
