/*
 * Sets only orderId on ClickhouseEventParams when invoked, leaving every other field as it was.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class OrderMenuShownLambda(
    val orderId: String,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.orderId = orderId
    }
}
