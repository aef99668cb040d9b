/*
 * Invoking it changes the given ClickhouseEventParams by setting its orderId to the captured
 * value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class DoubleOrderPopupNewOrderClickedParams(
    private val orderId: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
