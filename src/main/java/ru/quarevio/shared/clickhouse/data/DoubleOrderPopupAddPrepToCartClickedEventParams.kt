/*
 * Copies the order id and prep id onto the given params; either may be null and is written as is.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class DoubleOrderPopupAddPrepToCartClickedEventParams(
    private val orderId: String?,
    private val prepId: String?,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.prepId = prepId
    }
}
