/*
 * Each subclass pairs one fixed GraphQL query or mutation text with the fields its variables come
 * from. Reading requestBody calls body(), which returns a request-body builder made from the event
 * itself. That builder is wrapped in a SocketMessage, and getGraphQLBody joins it with the query
 * text the subclass passed to the constructor. Because the class is sealed, the set of chat
 * operations is closed to this file, and adding one means adding a subclass here with its own
 * query and body.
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

/** A GraphQL operation run over the chat socket; [body] writes its variables. */
sealed class GraphQLRequestEvent(private val query: String) : RequestEventBase() {
    /**
     * Returns a function that writes this event's variables into a JsonBodyBuilder. Each subclass
     * returns a request body built from `this`, so the variables are read from the event's own
     * fields.
     */
    protected abstract fun body(): (JsonBodyBuilder) -> Unit

    /**
     * This is a getter, not a stored value. Each read calls body() again and builds a new
     * SocketMessage around it before handing it with the query to getGraphQLBody.
     */
    override val requestBody: SocketMessage get() = getGraphQLBody(SocketMessage(body()), query)

    /**
     * Inside these strings, ${'$'} produces a literal dollar sign. That way $orderId reaches the
     * server as a GraphQL variable instead of being read as a Kotlin string template.
     */
    class ChatListRequestEvent(val orderId: Long) : GraphQLRequestEvent("query messengerChats(${'$'}orderId: Long!) { messengerChats(orderId: ${'$'}orderId) { _id } }") {
        override fun body() = ChatListRequestBody(this)
    }
    /**
     * Despite the chat name, this event runs the showMoreProfiles mutation for the order.
     */
    class ShowMoreChatsRequestEvent(val orderId: Long) : GraphQLRequestEvent("mutation showMoreProfiles(${'$'}orderId: Long!) { showMoreProfiles(orderId: ${'$'}orderId) { preps } }") {
        override fun body() = ShowMoreChatsRequestBody(this)
    }
    /**
     * Only relValue is a field here. The query also declares relType, which is not a field of this
     * event.
     */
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
    /**
     * The query declares only chatId, actionId and actionType as variables. The nullable
     * actionPhone, actionWizardId and actionUrl are not named in it.
     */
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
