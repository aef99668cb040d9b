/*
 * Sets orderId and prepId on a ClickhouseEventParams when invoked, passing nulls through and
 * overwriting earlier values.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ChatWithPrepAddToContactsEventLambda(
    val orderId: String?,
    val prepId: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.prepId = prepId
    }
}
