/*
 * Writes the order id and its views count onto ClickhouseEventParams; the count is an Int stored
 * without bounds checks.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderPrepViewsClickedParams(
    private val orderId: String,
    private val viewsCount: Int
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.viewsCount = viewsCount
    }
}
