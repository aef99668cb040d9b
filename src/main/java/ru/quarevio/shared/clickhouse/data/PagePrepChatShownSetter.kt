/*
 * Works as a function that writes the order id, prep id and a nullable unread count onto event
 * params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PagePrepChatShownSetter(
    private val orderId: String,
    private val prepId: String,
    private val chatUnreadCount: Int?,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.prepId = prepId
        params.chatUnreadCount = chatUnreadCount
        // The prep id is written a second time here, into eventValue.
        params.eventValue = prepId
    }
}
