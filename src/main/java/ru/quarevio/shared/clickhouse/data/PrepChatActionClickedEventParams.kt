/*
 * Writes the order, prep and action ids into a ClickhouseEventParams receiver and joins the action
 * and prep ids into eventContext. For example, action "a" and prep "p" give "a,p".
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepChatActionClickedEventParams(
    private val orderId: String,
    private val prepId: String,
    private val actionId: String
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.prepId = prepId
        params.actionId = actionId
        params.eventContext = "$actionId,$prepId"
    }

}
