/*
 * Defines the payloads delivered through a subscription, one subclass per kind of update, each
 * wrapping a single list under a fixed JSON key. The sealed parent carries no serialization
 * annotation of its own, so each subclass is decoded with its own serializer rather than through a
 * polymorphic one.
 */
package ru.quarevio.shared.chats.data.events.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.ApiEvent
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatStatusBundle
import ru.quarevio.shared.chats.data.models.NewMessagesBundle
import ru.quarevio.shared.chats.data.models.OrderStatusData
import ru.quarevio.shared.chats.data.models.OrderViewsData

sealed class SubscriptionDataEvent : ApiEvent {

    @Serializable
    class StatusesOfChatsEvent(
        @SerialName("messengerChats")
        val chatStatuses: List<ChatStatusBundle>
    ) : SubscriptionDataEvent()

    @Serializable
    class ChatJoiningsEvent(
        @SerialName("messengerChats")
        val joinedChats: List<Chat>
    ) : SubscriptionDataEvent()

    @Serializable
    class NewMessagesEvent(
        @SerialName("messengerMessages")
        val messages: List<NewMessagesBundle>
    ) : SubscriptionDataEvent()

    @Serializable
    class OrderStatusEvent(
        @SerialName("orders")
        val orderStatuses: List<OrderStatusData>
    ) : SubscriptionDataEvent()

    /**
     * Uses the same "orders" key as OrderStatusEvent and OrderViewsChangedEvent, so only the
     * element type, plain id strings here, tells these payloads apart.
     */
    @Serializable
    class OrderContentChangedEvent(
        @SerialName("orders")
            val orderIds: List<String>
    ) : SubscriptionDataEvent()

    @Serializable
    class OrderViewsChangedEvent(
        @SerialName("orders")
        val orderViews: List<OrderViewsData>
    ) : SubscriptionDataEvent()
}
