/*
 * Acts as a function that stamps the captured orderId and prepId onto a ClickhouseEventParams
 * instance, changing it in place.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class DoubleOrderPopupAddPrepToCartClickedParams(
    private val orderId: String,
    private val prepId: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.prepId = prepId
    }
}
