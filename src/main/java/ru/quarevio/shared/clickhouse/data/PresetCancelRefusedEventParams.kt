/*
 * Writes the order id, which must not be null, into the ClickhouseEventParams receiver for a
 * refused preset cancel.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetCancelRefusedEventParams(private val orderId: String) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
