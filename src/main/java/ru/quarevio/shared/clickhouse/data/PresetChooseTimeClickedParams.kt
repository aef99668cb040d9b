/*
 * Fills a ClickhouseEventParams receiver for a preset choose-time click. It sends the order id, a
 * section fixed to PRESET_INFO_LANDING, the paywall type's apiValue and the preselected timeslot.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetChooseTimeClickedParams(
    private val orderId: String,
    private val paywallType: PaywallType,
    private val preselectedTimeslot: String
) : (ClickhouseEventParams) -> Unit {

    private val fromSection = FromSection.PRESET_INFO_LANDING

    override fun invoke(params: ClickhouseEventParams) {
        // Inside with(params) the property names clash. The labelled
        // this@PresetChooseTimeClickedParams therefore reads this class's values, while plain this
        // writes to the receiver.
        with(params) {
            this.orderId = this@PresetChooseTimeClickedParams.orderId
            this.fromSection = this@PresetChooseTimeClickedParams.fromSection.value
            this.paywallType = this@PresetChooseTimeClickedParams.paywallType.apiValue
            this.preselectedTimeslot = this@PresetChooseTimeClickedParams.preselectedTimeslot
        }
    }
}
