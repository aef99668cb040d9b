/*
 * Carries one nullable orderId and copies it onto the given params when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class DoubleOrderPopupSwitchToActiveOrderClickedEventParams(
    private val orderId: String?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
