/*
 * Writes the single nullable orderId onto the given ClickhouseEventParams and sets nothing else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class DoubleOrderPopupNewOrderClickedEventParams(
    private val orderId: String?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
