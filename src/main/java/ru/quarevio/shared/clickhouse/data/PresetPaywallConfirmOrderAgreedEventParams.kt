/*
 * Writes the captured order id onto the passed event params and sets nothing else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetPaywallConfirmOrderAgreedEventParams(
    private val orderId: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
