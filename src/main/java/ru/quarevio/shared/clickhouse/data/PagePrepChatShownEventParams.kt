/*
 * Writes the order id, the prep id and the optional unread count onto ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PagePrepChatShownEventParams(
    private val orderId: String,
    private val prepId: String,
    private val chatUnreadCount: Int?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.prepId = prepId
        params.chatUnreadCount = chatUnreadCount
        // prepId is written a second time as eventContext, so both fields hold the same id.
        params.eventContext = prepId
    }

}
