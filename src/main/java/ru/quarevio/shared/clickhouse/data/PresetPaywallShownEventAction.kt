/*
 * Sets only the order id and paywall apiValue on a ClickhouseEventParams for a shown preset
 * paywall.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetPaywallShownEventAction(
    private val orderId: String,
    private val paywallType: PaywallType,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            this.orderId = this@PresetPaywallShownEventAction.orderId
            // No section is set here, so fromSection on params is left untouched.
            this.paywallType = this@PresetPaywallShownEventAction.paywallType.apiValue
        }
    }
}
