/*
 * Writes the order id and the chat and unread counts onto ClickhouseEventParams; either count may
 * be null and is then assigned as null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageOrderChatListShownEventParams(
    private val orderId: String,
    private val chatListChatsCount: Int?,
    private val chatListUnreadCount: Int?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.chatListChatsCount = chatListChatsCount
        params.chatListUnreadCount = chatListUnreadCount
    }

}
