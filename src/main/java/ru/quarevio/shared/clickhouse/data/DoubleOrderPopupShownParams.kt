/*
 * Sets orderId on the passed ClickhouseEventParams to the string given at construction; nothing is
 * returned.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class DoubleOrderPopupShownParams(
    private val orderId: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
