/*
 * Invoking it records a pricelist click on the preset paywall by setting order id, paywall
 * apiValue and section value on the passed params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetPaywallPricelistClickedEventAction(
    private val orderId: String,
    private val paywallType: PaywallType,
    private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            // Qualified this is needed because with(params) makes the params property shadow the
            // private field.
            this.orderId = this@PresetPaywallPricelistClickedEventAction.orderId
            this.paywallType = this@PresetPaywallPricelistClickedEventAction.paywallType.apiValue
            this.fromSection = this@PresetPaywallPricelistClickedEventAction.fromSection.value
        }
    }
}
