/*
 * Writes only the wizard metadata, which may itself be null, onto ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderSummarySlideClosedParams(
    private val wizardMeta: Map<String, Any?>?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
    }
}
