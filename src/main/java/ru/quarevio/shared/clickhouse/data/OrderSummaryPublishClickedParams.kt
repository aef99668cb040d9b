/*
 * Records a publish from the order summary; only orderId must be passed, while fromSection and
 * wizardMeta default to null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderSummaryPublishClickedParams(
    private val orderId: String?,
    private val fromSection: FromSection? = null,
    private val wizardMeta: Map<String, Any?>? = null
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        // ?.value yields null when fromSection is null, so null is assigned instead of throwing.
        params.fromSection = fromSection?.value
        params.wizardMeta = wizardMeta
    }
}
