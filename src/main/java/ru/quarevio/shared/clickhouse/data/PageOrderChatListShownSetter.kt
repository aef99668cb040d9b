/*
 * Works as a function that, when called, copies an order id and two nullable chat-list counts onto
 * a ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageOrderChatListShownSetter(
    private val orderId: String,
    private val chatListChatsCount: Int?,
    private val chatListUnreadCount: Int?,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        // Null counts are assigned as they are, not skipped.
        params.chatListChatsCount = chatListChatsCount
        params.chatListUnreadCount = chatListUnreadCount
    }
}
