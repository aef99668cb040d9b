/*
 * On invoke, it copies a created preset order's two ids, section value, paywall apiValue and time
 * slot onto the given ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetOrderCreatedAction(
    private val orderId: String,
    private val thirdPartyOrderId: String,
    private val fromSection: FromSection,
    private val paywallType: PaywallType,
    private val timeSlot: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            this.orderId = this@PresetOrderCreatedAction.orderId
            this.thirdPartyOrderId = this@PresetOrderCreatedAction.thirdPartyOrderId
            // Only the two typed fields are converted, fromSection via value and paywallType via
            // apiValue.
            this.fromSection = this@PresetOrderCreatedAction.fromSection.value
            this.paywallType = this@PresetOrderCreatedAction.paywallType.apiValue
            // The time slot is passed through as the raw String it was constructed with, with no
            // formatting or check.
            this.timeSlot = this@PresetOrderCreatedAction.timeSlot
        }
    }
}
