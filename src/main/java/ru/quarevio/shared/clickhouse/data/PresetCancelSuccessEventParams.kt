/*
 * Copies the non-null order id into the ClickhouseEventParams receiver for a successful preset
 * cancel.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetCancelSuccessEventParams(private val orderId: String) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
