/*
 * Like the cancel action, invoking it sets only the order id on the params and touches nothing
 * else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class RepeatOrderPublishClickedAction(
    val orderId: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
