/*
 * Stores just the order id on ClickhouseEventParams when this event is built and invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderMenuShownEventParams(
    private val orderId: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
