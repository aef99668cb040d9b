/*
 * Invoked as a function, it stamps the stored order id onto the given event params only.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetPaywallConfirmOrderDeclinedEventParams(
    private val orderId: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
