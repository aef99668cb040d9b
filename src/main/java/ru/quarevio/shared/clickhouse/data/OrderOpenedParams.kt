/*
 * Copies the order id together with the non-null zId and gityId into ClickhouseEventParams when
 * invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderOpenedParams(
    private val orderId: String,
    private val zId: String,
    private val gityId: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.zId = zId
        params.gityId = gityId
    }
}
