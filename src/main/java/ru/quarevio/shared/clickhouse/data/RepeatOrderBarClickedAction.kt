/*
 * It sets the order id, passed through as given, and the caller's section value on the params, and
 * nothing else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class RepeatOrderBarClickedAction(
    val orderId: String,
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fromSection = fromSection.value
    }
}
