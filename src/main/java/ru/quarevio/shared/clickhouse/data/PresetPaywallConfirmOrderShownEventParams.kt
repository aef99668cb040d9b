/*
 * Acts as a one-field setter: calling it assigns the held order id to the supplied params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetPaywallConfirmOrderShownEventParams(
    private val orderId: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
