/*
 * Copies the order id and the timeslot onto the params, plus a section and a paywall type that are
 * the same for every instance.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetTimeslotSelectedParams(
    private val orderId: String,
    private val timeSlot: String
) : (ClickhouseEventParams) -> Unit {

    private val fromSection = FromSection.PRESET_TIMESLOT_SCREEN
    private val paywallType = PaywallType.V2_TIMESLOTS

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            // Inside with(params) a bare name resolves to the params field, so the qualified this
            // selects this class's value.
            this.orderId = this@PresetTimeslotSelectedParams.orderId
            this.timeSlot = this@PresetTimeslotSelectedParams.timeSlot
            this.fromSection = this@PresetTimeslotSelectedParams.fromSection.value
            this.paywallType =
                this@PresetTimeslotSelectedParams.paywallType.apiValue
        }
    }
}
