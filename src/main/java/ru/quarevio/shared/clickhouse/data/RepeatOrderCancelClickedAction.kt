/*
 * It writes only the order id into the params, leaving the section and every other field as they
 * were.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class RepeatOrderCancelClickedAction(
    val orderId: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
