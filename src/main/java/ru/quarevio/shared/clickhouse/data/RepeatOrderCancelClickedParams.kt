/*
 * Copies the order id onto the params and writes no other field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class RepeatOrderCancelClickedParams(
    val orderId: String,
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
