/*
 * Copies its order and action identifiers onto the given ClickhouseEventParams when invoked,
 * writing nulls through unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AdminChatActionClickedEventLambda(
    val orderId: String?,
    val actionId: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.actionId = actionId
    }
}
