/*
 * Acts as a function that writes a fixed section and wizard metadata into whatever event params it
 * is handed.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderSummaryClosedLambda (
    private val fromSection: FromSection,
    private val wizardMeta: Map<String, Any?>
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        // Writing null here clears any order id already present in params.
        params.orderId = null
        params.fromSection = fromSection.value
        params.wizardMeta = wizardMeta
    }
}
