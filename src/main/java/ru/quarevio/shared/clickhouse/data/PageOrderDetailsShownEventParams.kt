/*
 * Stores only the order id, which must be non-null, on ClickhouseEventParams when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageOrderDetailsShownEventParams(
    private val orderId: String
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }

}
