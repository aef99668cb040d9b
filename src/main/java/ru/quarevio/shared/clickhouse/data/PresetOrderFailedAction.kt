/*
 * Writes a failed preset order's order id, section value and paywall apiValue onto a
 * ClickhouseEventParams when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetOrderFailedAction(
    private val orderId: String,
    private val fromSection: FromSection,
    private val paywallType: PaywallType,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            // Unlike the created action, no third-party id or time slot is set, so those params
            // fields stay as they were.
            this.orderId = this@PresetOrderFailedAction.orderId
            this.fromSection = this@PresetOrderFailedAction.fromSection.value
            this.paywallType = this@PresetOrderFailedAction.paywallType.apiValue
        }
    }
}
