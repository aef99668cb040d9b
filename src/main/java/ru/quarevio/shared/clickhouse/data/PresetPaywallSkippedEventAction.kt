/*
 * Sets only the order id and paywall apiValue on a ClickhouseEventParams for a skipped preset
 * paywall.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetPaywallSkippedEventAction(
    private val orderId: String,
    private val paywallType: PaywallType,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            this.orderId = this@PresetPaywallSkippedEventAction.orderId
            // No section is set here, so any earlier fromSection on params stays in place.
            this.paywallType = this@PresetPaywallSkippedEventAction.paywallType.apiValue
        }
    }
}
