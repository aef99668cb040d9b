/*
 * Fills a ClickhouseEventParams with the order id, section value and paywall apiValue of a preset
 * order click.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetOrderClickedAction(
    private val orderId: String,
    private val fromSection: FromSection,
    private val paywallType: PaywallType,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            // Any params field not assigned here keeps whatever value it already held.
            this.orderId = this@PresetOrderClickedAction.orderId
            this.fromSection = this@PresetOrderClickedAction.fromSection.value
            this.paywallType = this@PresetOrderClickedAction.paywallType.apiValue
        }
    }
}
