/*
 * Sets only the non-null order id on the ClickhouseEventParams receiver when a preset order is
 * opened.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetOrderOpenedEventParams(private val orderId: String) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
