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

/** Collects the fields of one socket message body. */
class JsonBodyBuilder {
    val content: MutableMap<String, JsonElement> = LinkedHashMap()

    fun build(): JsonObject = JsonObject(LinkedHashMap(content))
}

fun JsonBodyBuilder.put(key: String, value: String?) { content[key] = JsonPrimitive(value) }

fun JsonBodyBuilder.put(key: String, value: Number?) { content[key] = JsonPrimitive(value) }

fun JsonBodyBuilder.put(key: String, value: Boolean?) { content[key] = JsonPrimitive(value) }

fun jsonInt(value: Int): JsonElement = JsonPrimitive(value)

fun jsonString(value: Any?): JsonElement = JsonPrimitive(value?.toString())

/** A socket message body built once from [builder]. */
class SocketMessage(builder: JsonBodyBuilder.() -> Unit) {
    val body: JsonObject = JsonBodyBuilder().apply(builder).build()
}

/** An event handed to a controller, or sent over the chat socket with its body (a controller's event has none). */
interface EventType {
    val requestBody: SocketMessage
        get() = SocketMessage {}
}

typealias RequestEvent = EventType

typealias ChatRequest = EventType?

/** A chat and the message after which its new messages are wanted. */
class Chat(val chatId: String, val fromMessageId: Long?)

/** A GraphQL operation run over the chat socket; [body] writes its variables. */
sealed class GraphQLRequestEvent(private val query: String) : RequestEventBase() {
    protected abstract fun body(): (JsonBodyBuilder) -> Unit

    override val requestBody: SocketMessage get() = getGraphQLBody(SocketMessage(body()), query)

    class ChatListRequestEvent(val orderId: Long) : GraphQLRequestEvent("query messengerChats(${'$'}orderId: Long!) { messengerChats(orderId: ${'$'}orderId) { _id } }") {
        override fun body() = ChatListRequestBody(this)
    }
    class ShowMoreChatsRequestEvent(val orderId: Long) : GraphQLRequestEvent("mutation showMoreProfiles(${'$'}orderId: Long!) { showMoreProfiles(orderId: ${'$'}orderId) { preps } }") {
        override fun body() = ShowMoreChatsRequestBody(this)
    }
    class ChatsViewedRequestEvent(val relValue: String) : GraphQLRequestEvent("mutation msngrViewed(${'$'}relType: String!, ${'$'}relValue: String!) { msngrViewed(relType: ${'$'}relType, relValue: ${'$'}relValue) { published } }") {
        override fun body() = ChatsViewedRequestBody(this)
    }
    class ChatMessageViewedRequestEvent(val chatId: String, val shownMessagesIds: List<Long>) : GraphQLRequestEvent("mutation messageShown(${'$'}chatId: String!, ${'$'}shownMessagesIds: [String!]!) { messageShown(chatId: ${'$'}chatId, shownMessagesIds: ${'$'}shownMessagesIds) { published updatedMessagesIds } }") {
        override fun body() = ChatMessageViewedRequestBody(this)
    }
    class IsWritingToChatEvent(val chatId: String, val isWriting: Boolean) : GraphQLRequestEvent("mutation isWritingTextToChat(${'$'}chatId: String!, ${'$'}isWriting: Boolean!) { isWritingTextToChat(chatId: ${'$'}chatId, isWriting: ${'$'}isWriting) { published } }") {
        override fun body() = IsWritingToChatRequestBody(this)
    }
    class SendMessageRequestEvent(val chatId: String, val text: String) : GraphQLRequestEvent("mutation sendMessage(${'$'}chatId: String!, ${'$'}text: String!) { sendMessage(chatId: ${'$'}chatId, text: ${'$'}text) { published } }") {
        override fun body() = SendMessageRequestBody(this)
    }
    class SendActionRequestEvent(val chatId: String, val actionId: String) : GraphQLRequestEvent("mutation callChatAction(${'$'}chatId: String!, ${'$'}actionId: String!) { callChatAction(chatId: ${'$'}chatId, actionId: ${'$'}actionId) { chat { _id } } }") {
        override fun body() = SendActionRequestBody(this)
    }
    class SendMessageActionRequestEvent(val chatId: String, val messageId: Long, val actionId: String) : GraphQLRequestEvent("mutation callMessageAction(${'$'}chatId: String!, ${'$'}messageId: Long!, ${'$'}actionId: String!) { callMessageAction(chatId: ${'$'}chatId, messageId: ${'$'}messageId, actionId: ${'$'}actionId) { execImmediate } }") {
        override fun body() = SendMessageActionRequestBody(this)
    }
    class SendAdditionalChatActionRequestEvent(
        val chatId: String,
        val actionId: String,
        val actionType: String,
        val actionPhone: String?,
        val actionWizardId: String?,
        val actionUrl: String?,
    ) : GraphQLRequestEvent("mutation callChatAdditionalAction(${'$'}chatId: String!, ${'$'}actionId: String!, ${'$'}actionType: String!) { callChatAdditionalAction(chatId: ${'$'}chatId, actionId: ${'$'}actionId, actionType: ${'$'}actionType) { execImmediate } }") {
        override fun body() = SendAdditionalChatActionRequestBody(this)
    }
}

/** A subscription to an order's events over the chat socket. */
sealed class SubscriptionRequestEvent(private val query: String) : RequestEventBase() {
    abstract val orderId: Long
    open val withInitialState: Boolean get() = true
    protected abstract fun body(): (JsonBodyBuilder) -> Unit

    override val requestBody: SocketMessage get() = getGraphQLBody(SocketMessage(body()), query)

    fun toJson(): JsonObject = requestBody.body

    class SubscribeOnStatusesOfChats(override val orderId: Long) : SubscriptionRequestEvent("subscription subscribeOnStatusesOfChats(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean) { messengerChats(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState) { _id status } }") {
        override fun body() = SubscribeOnStatusesOfChatsRequestBody(this)
    }
    class SubscribeOnOrderStatus(override val orderId: Long) : SubscriptionRequestEvent("subscription subscribeOnOrderStatus(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean) { orders(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState) { _id status } }") {
        override fun body() = SubscribeOnOrderStatusRequestBody(this)
    }
    class SubscribeOnChatJoinings(override val orderId: Long) : SubscriptionRequestEvent("subscription subscribeOnChatJoinings(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean) { messengerChats(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState) { _id } }") {
        override fun body() = SubscribeOnChatJoiningsRequestBody(this)
    }
    class SubscribeOnNewMessages(
        override val orderId: Long,
        val chats: List<Chat> = emptyList(),
        override val withInitialState: Boolean = false,
    ) : SubscriptionRequestEvent("subscription subscribeOnNewMessages(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean, ${'$'}chatsList: [ChatFrom!]) { messengerMessages(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState, chatsList: ${'$'}chatsList) { chat { _id lastMessage { _id text isDeleted } unreadMessageCount } messages { _id containerId dateCreated replyToId text isUnread author { _id status } } } }") {
        override fun body() = SubscribeOnNewMessagesRequestBody(this)
    }
    class SubscribeOnOrderContentChange(override val orderId: Long) : SubscriptionRequestEvent("subscription subscribeOnOrderContentChange(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean) { orders(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState) }") {
        override fun body() = SubscribeOnOrderContentChangeRequestBody(this)
    }
    class SubscribeOnOrderViews(override val orderId: Long) : SubscriptionRequestEvent("subscription subscribeOnOrderViews(${'$'}orderId: Long!, ${'$'}withInitialState: Boolean) { orders(orderId: ${'$'}orderId, withInitialState: ${'$'}withInitialState) { _id views } }") {
        override fun body(): (JsonBodyBuilder) -> Unit = { builder ->
            builder.put("orderId", orderId)
            builder.put("withInitialState", withInitialState)
        }
    }
}
