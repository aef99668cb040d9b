/*
 * Writes an order id and the value of a FromSection into the ClickhouseEventParams passed to
 * invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ClientMicroProfileCardSeenSetter(
    private val orderId: String?,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        // The order id may be null and is assigned unchanged; only fromSection is turned into its
        // value before storing.
        this.orderId = this@ClientMicroProfileCardSeenSetter.orderId
        this.fromSection = this@ClientMicroProfileCardSeenSetter.fromSection.value
    }
}
