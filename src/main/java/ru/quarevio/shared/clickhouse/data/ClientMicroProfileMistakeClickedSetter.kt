/*
 * Sets an order id and the value of a FromSection on the ClickhouseEventParams it receives when
 * invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ClientMicroProfileMistakeClickedSetter(
    private val orderId: String?,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        // The this@ label selects the setter's fields, since this alone is params inside the with
        // block.
        this.orderId = this@ClientMicroProfileMistakeClickedSetter.orderId
        this.fromSection = this@ClientMicroProfileMistakeClickedSetter.fromSection.value
    }
}
