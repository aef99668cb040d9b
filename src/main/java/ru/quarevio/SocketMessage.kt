/*
 * Builds the JSON object body of a socket message by running the builder lambda on a new
 * JsonBodyBuilder and then calling build.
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

/** A socket message body built once from [builder]. */
class SocketMessage(builder: JsonBodyBuilder.() -> Unit) {
    /**
     * The body is computed in the constructor, so the builder lambda runs exactly once, at
     * construction. Each message gets its own JsonBodyBuilder. The result is a kotlinx JsonObject,
     * which is read-only, so later changes to anything the lambda read do not reach body.
     */
    val body: JsonObject = JsonBodyBuilder().apply(builder).build()
}
