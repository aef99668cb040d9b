/*
 * When invoked, overwrites the orderId and prepId of a ClickhouseEventParams with this object's
 * values, nulls included.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ChatWithPrepCallFromPopupEventLambda(
    val orderId: String?,
    val prepId: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.prepId = prepId
    }
}
