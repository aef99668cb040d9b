/*
 * invoke sets only orderId on the passed params, and writes a null too when one was given.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class DoubleOrderPopupShownEventParams(
    private val orderId: String?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
