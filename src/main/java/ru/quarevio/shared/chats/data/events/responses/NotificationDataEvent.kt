/*
 * Unsolicited chat socket notifications as serializable subclasses. Every field has a default, so
 * a payload missing keys still decodes with null ids, zero counts or an empty list.
 */
package ru.quarevio.shared.chats.data.events.responses

import kotlinx.serialization.Serializable
import ru.quarevio.ApiEvent

/** A push the chat socket sends without a subscription. */
sealed class NotificationDataEvent : ApiEvent {
    @Serializable
    class MessageRemoved(val chatId: String? = null, val messageId: Long? = null) : NotificationDataEvent()

    @Serializable
    class UnreadMessageCountChanged(val chatId: String? = null, val unreadMessageCount: Int = 0) : NotificationDataEvent()

    @Serializable
    class MessagesWereRead(val chatId: String? = null, val messageIds: List<Long> = emptyList()) : NotificationDataEvent()

    /**
     * lastOnlineTs is 0 when absent.
     */
    @Serializable
    class UserStatusChanged(val userId: String? = null, val status: String? = null, val lastOnlineTs: Long = 0) : NotificationDataEvent()
}
