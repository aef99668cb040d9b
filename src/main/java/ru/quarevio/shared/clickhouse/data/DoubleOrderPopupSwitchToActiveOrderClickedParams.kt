/*
 * A function object whose invoke call copies the stored orderId into the supplied
 * ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class DoubleOrderPopupSwitchToActiveOrderClickedParams(
    private val orderId: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
