/*
 * Describes the GraphQL subscriptions an order can be watched through over the socket. Each
 * subclass passes its subscription document to the base constructor and supplies body(), which
 * fills that document's variables. Reading requestBody wraps body() in a SocketMessage and passes
 * it with the query to getGraphQLBody. toJson hands back that message's body, so the variables
 * must match the names each query declares.
 */
package ru.quarevio

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import ru.quarevio.shared.chats.data.events.requests.ChatListRequestBody
import ru.quarevio.shared.chats.data.events.requests.ChatMessageViewedRequestBody
import ru.quarevio.shared.chats.data.events.requests.ChatsViewedRequestBody
import ru.quarevio.shared.chats.data.events.requests.IsWritingToChatRequestBody
import ru.quarevio.shared.chats.data.events.requests.RequestEventBase
import ru.quarevio.shared.chats.data.events.requests.SendActionRequestBody
import ru.quarevio.shared.chats.data.events.requests.SendAdditionalChatActionRequestBody
import ru.quarevio.shared.chats.data.events.requests.SendMessageActionRequestBody
import ru.quarevio.shared.chats.data.events.requests.SendMessageRequestBody
import ru.quarevio.shared.chats.data.events.requests.ShowMoreChatsRequestBody
import ru.quarevio.shared.chats.data.events.requests.SubscribeOnChatJoiningsRequestBody
import ru.quarevio.shared.chats.data.events.requests.SubscribeOnNewMessagesRequestBody
import ru.quarevio.shared.chats.data.events.requests.SubscribeOnOrderContentChangeRequestBody
import ru.quarevio.shared.chats.data.events.requests.SubscribeOnOrderStatusRequestBody
import ru.quarevio.shared.chats.data.events.requests.SubscribeOnStatusesOfChatsRequestBody

/** A subscription to an order's events over the chat socket. */
sealed class SubscriptionRequestEvent(private val query: String) : RequestEventBase() {
    /**
     * Every query here declares $orderId as Long!, so each subscription must send an order id.
     */
    abstract val orderId: Long
    /**
     * Defaults to true for every subclass; only SubscribeOnNewMessages lets the caller set it,
     * through its constructor.
     */
    open val withInitialState: Boolean get() = true
    /**
     * The returned function writes this event's variables into a JsonBodyBuilder. Most subclasses
     * return a request body made from the event itself. SubscribeOnOrderViews writes its two
     * variables inline instead.
     */
    protected abstract fun body(): (JsonBodyBuilder) -> Unit

    /**
     * This is a getter, so each read calls body() again and builds a fresh SocketMessage; nothing
     * is cached between reads.
     */
    override val requestBody: SocketMessage get() = getGraphQLBody(SocketMessage(body()), query)

    /**
     * Goes through requestBody, so each call rebuilds the message before taking its JSON body.
     */
    fun toJson(): JsonObject = requestBody.body

    /**
     * ${'$'} puts a literal dollar sign into the string; a bare $orderId would interpolate the
     * orderId property instead of naming the GraphQL variable. This query asks for each chat's _id
     * and status.
     */
    class SubscribeOnStatusesOfChats(override val orderId: Long) : SubscriptionRequestEvent("subscription subscribeOnStatusesOfChats(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean) { messengerChats(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState) { _id status } }") {
        override fun body() = SubscribeOnStatusesOfChatsRequestBody(this)
    }
    /**
     * Watches the order itself, selecting its _id and status.
     */
    class SubscribeOnOrderStatus(override val orderId: Long) : SubscriptionRequestEvent("subscription subscribeOnOrderStatus(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean) { orders(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState) { _id status } }") {
        override fun body() = SubscribeOnOrderStatusRequestBody(this)
    }
    /**
     * Selects only each chat's _id, so events carry chat ids with no status.
     */
    class SubscribeOnChatJoinings(override val orderId: Long) : SubscriptionRequestEvent("subscription subscribeOnChatJoinings(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean) { messengerChats(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState) { _id } }") {
        override fun body() = SubscribeOnChatJoiningsRequestBody(this)
    }
    /**
     * The only subclass with a third variable, $chatsList. chats defaults to an empty list, and
     * withInitialState can be turned off here.
     */
    class SubscribeOnNewMessages(
        override val orderId: Long,
        val chats: List<Chat> = emptyList(),
        override val withInitialState: Boolean = true,
    ) : SubscriptionRequestEvent("subscription subscribeOnNewMessages(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean, ${'$'}chatsList: [ChatFrom!]) { messengerMessages(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState, chatsList: ${'$'}chatsList) { chat { _id lastMessage { _id text isDeleted } unreadMessageCount } messages { _id containerId dateCreated replyToId text isUnread author { _id status } } } }") {
        /**
         * The body gets the whole event, so chats and withInitialState are both within its reach.
         */
        override fun body() = SubscribeOnNewMessagesRequestBody(this)
    }
    /**
     * Unlike the others, orders is selected here with no field list.
     */
    class SubscribeOnOrderContentChange(override val orderId: Long) : SubscriptionRequestEvent("subscription subscribeOnOrderContentChange(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean) { orders(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState) }") {
        override fun body() = SubscribeOnOrderContentChangeRequestBody(this)
    }
    /**
     * Selects the order's _id and views.
     */
    class SubscribeOnOrderViews(override val orderId: Long) : SubscriptionRequestEvent("subscription subscribeOnOrderViews(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean) { orders(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState) { _id views } }") {
        /**
         * The keys match the query's $orderId and $withInitialState. withInitialState is not
         * overridden in this class, so it is always true.
         */
        override fun body(): (JsonBodyBuilder) -> Unit = { builder ->
            builder.put("orderId", orderId)
            builder.put("withInitialState", withInitialState)
        }
    }
}
