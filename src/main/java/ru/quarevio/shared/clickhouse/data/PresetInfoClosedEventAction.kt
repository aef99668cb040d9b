/*
 * Invoked with a ClickhouseEventParams, it mutates that object with the closed info event's order
 * id, paywall apiValue, section value and third-party order id, and returns nothing.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetInfoClosedEventAction(
    private val orderId: String,
    private val paywallType: PaywallType,
    private val fromSection: FromSection,
    private val thirdPartyOrderId: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            // The labeled this selects the constructor field; without it, the innermost receiver
            // params would shadow it.
            this.orderId = this@PresetInfoClosedEventAction.orderId
            this.paywallType = this@PresetInfoClosedEventAction.paywallType.apiValue
            this.fromSection = this@PresetInfoClosedEventAction.fromSection.value
            this.thirdPartyOrderId = this@PresetInfoClosedEventAction.thirdPartyOrderId
        }
    }
}
