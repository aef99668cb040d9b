/*
 * Writes the order id, section value and paywall apiValue of a preset question click onto a
 * ClickhouseEventParams when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetQuestionClickedAction(
    private val orderId: String,
    private val fromSection: FromSection,
    private val paywallType: PaywallType,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            // Each assignment reads the constructor field through the labeled this, because params
            // members shadow it inside with.
            this.orderId = this@PresetQuestionClickedAction.orderId
            this.fromSection = this@PresetQuestionClickedAction.fromSection.value
            this.paywallType = this@PresetQuestionClickedAction.paywallType.apiValue
        }
    }
}
