/*
 * Writes prepId, orderId and chatMenuActionId onto a ClickhouseEventParams when invoked; each of
 * the three is overwritten, so nulls clear earlier values.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ChatWithPrepMenuActionClickedEventLambda(
    val prepId: String?,
    val orderId: String?,
    val chatMenuActionId: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        params.orderId = orderId
        params.chatMenuActionId = chatMenuActionId
    }
}
