/*
 * Invoked as a (ClickhouseEventParams) -> Unit function, it writes the preset info click's order
 * id, section value, paywall apiValue and third-party order id onto the params object in place.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetInfoClickedEventAction(
    private val orderId: String,
    private val fromSection: FromSection,
    private val paywallType: PaywallType,
    private val thirdPartyOrderId: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            // A bare orderId inside with(params) would mean the params property, so the labeled
            // this is what reads the constructor field.
            this.orderId = this@PresetInfoClickedEventAction.orderId
            this.fromSection = this@PresetInfoClickedEventAction.fromSection.value
            this.paywallType = this@PresetInfoClickedEventAction.paywallType.apiValue
            this.thirdPartyOrderId = this@PresetInfoClickedEventAction.thirdPartyOrderId
        }
    }
}
