// Backend stand-in for order chats: each order's chats with specialists, their messages, sending,
// reading, the "is writing" signal, a specialist's ban and refusing the chosen one, the chat menu's actions (the
// specialist's profile, rating them), a message's own actions. Only the order's client may reach its chats.
package server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** [files]: the addresses of the photos that the message carries; [actions]: the buttons it offers the client. */
class StoredMessage(
    val id: Long,
    val authorId: Long,
    val text: String,
    val sentAt: Long,
    val files: List<String> = emptyList(),
    val actions: List<StoredMessageAction> = emptyList(),
) {
    @Volatile var readByClient: Boolean = false
    @Volatile var readBySpecialist: Boolean = false
}

/**
 * A message's button: [type] is "api" (the backend carries it out: the client's answer, [label], lands in the chat),
 * "call" ([phone]), "url" or "webview" ([url]) or "wizard" ([wizardId]); [confirm], when set, is asked first.
 */
class StoredMessageAction(
    val id: String,
    val type: String,
    val label: String,
    val confirm: String? = null,
    val url: String? = null,
    val phone: String? = null,
    val wizardId: String? = null,
)

class StoredChat(val id: String, val orderId: Long, val specialistId: Long, val specialistName: String) {
    val messages: MutableList<StoredMessage> = CopyOnWriteArrayList()
    @Volatile var visible: Boolean = true
    @Volatile var clientWriting: Boolean = false
    /** The client has seen the chat in the order's list (`msngrViewed`); its messages are read one by one. */
    @Volatile var viewed: Boolean = false
    /** The specialist's phone numbers that the chat shows the client. */
    @Volatile var phones: List<String> = emptyList()
    /** The chat's ready answers: each opens the wizard it names (title to wizard id). */
    @Volatile var actions: List<Pair<String, String>> = emptyList()
    /** The specialist is blocked: the chat's user carries their profile marked banned. */
    @Volatile var banned: Boolean = false
    /** The client chose this specialist: the chat offers to refuse them ([REFUSE_ACTION]), which takes the chat off the order. */
    @Volatile var appointed: Boolean = false
    /** The support's chat of the order: its user is an admin, with no specialist's profile, rating or menu. */
    @Volatile var support: Boolean = false
    /** The client's rating of the specialist from the chat's menu ([RATE_ACTIONS]), null until rated. */
    @Volatile var rating: String? = null
}

/** The chat menu's actions that rate the specialist. */
val RATE_ACTIONS = listOf("like", "dislike")

/** The chat action that refuses the chosen specialist, and its name, which the client's answer carries. */
const val REFUSE_ACTION = "msngr_p_snyat"
const val REFUSE_TEXT = "Refuse the specialist"


class ChatsState {
    private val nextId = AtomicLong(7000)

    val chats: MutableMap<String, StoredChat> = ConcurrentHashMap()

    /** Told of every message that lands in a chat (the chat socket pushes it on). */
    val listeners: MutableList<(StoredChat, StoredMessage) -> Unit> = CopyOnWriteArrayList()

    /** Told of every chat that joins an order (the chat socket pushes it on). */
    val joinings: MutableList<(StoredChat) -> Unit> = CopyOnWriteArrayList()

    /** Told of every chat whose messages the client has read (the chat socket pushes its unread count on). */
    val reads: MutableList<(StoredChat) -> Unit> = CopyOnWriteArrayList()

    fun chat(orderId: Long, specialistName: String, visible: Boolean = true): StoredChat =
        StoredChat("chat-${nextId.incrementAndGet()}", orderId, nextId.incrementAndGet(), specialistName).also {
            it.visible = visible
            chats[it.id] = it
            joinings.forEach { listener -> listener(it) }
        }

    fun message(chat: StoredChat, authorId: Long, text: String, files: List<String> = emptyList(), actions: List<StoredMessageAction> = emptyList()): StoredMessage =
        StoredMessage(nextId.incrementAndGet(), authorId, text, System.currentTimeMillis(), files, actions).also { message ->
            chat.messages += message
            listeners.forEach { it(chat, message) }
        }
}

internal fun registerChatHandlers(registry: GraphQlRegistry) {
    registry.register("SendActionCommand", "callChatAction") { call ->
        val chat = call.chat() ?: return@register call.notYours()
        if (call.string("actionId") != REFUSE_ACTION || !chat.appointed) {
            return@register GraphQlReply.error("BAD_REQUEST", "Chat ${chat.id} offers no action ${call.string("actionId")}")
        }
        chat.appointed = false
        chat.visible = false
        // The client's answer lands in the chat.
        call.state.chats.message(chat, call.clientId(), REFUSE_TEXT).readByClient = true
        GraphQlReply.data("callChatAction", buildJsonObject { put("chat", chatJson(call, chat)) })
    }
    // A message's button: an API action's answer lands in the chat as the client's; the reply is the action.
    registry.register("SendMessageActionCommand", "callMessageAction") { call ->
        val chat = call.chat() ?: return@register call.notYours()
        val messageId = (call.variables["messageId"] as? JsonPrimitive)?.longOrNull
        val action = chat.messages.find { it.id == messageId }?.actions?.find { it.id == call.string("actionId") }
            ?: return@register GraphQlReply.error("BAD_REQUEST", "Message $messageId offers no action ${call.string("actionId")}")
        if (action.type == "api") call.state.chats.message(chat, call.clientId(), action.label).readByClient = true
        GraphQlReply.data("callMessageAction", buildJsonObject {
            put("execImmediate", false)
            put("action", messageActionJson(action))
        })
    }
    // A menu action that the chat offers: rating the specialist keeps the rating and answers the action as it now stands.
    registry.register("SendAdditionalChatActionCommand", "callChatAdditionalAction") { call ->
        val chat = call.chat() ?: return@register call.notYours()
        val actionId = call.string("actionId")
        if (actionId !in RATE_ACTIONS || chat.support || call.string("actionType") != "api") {
            return@register GraphQlReply.error("BAD_REQUEST", "Chat ${chat.id} offers no menu action $actionId")
        }
        chat.rating = actionId
        GraphQlReply.data("callChatAdditionalAction", buildJsonObject {
            put("execImmediate", false)
            put("action", menuJson(call, chat).single { it["label"]?.jsonPrimitive?.content == actionId })
        })
    }
    registry.register("messengerChats") { call ->
        val orderId = call.orderId() ?: return@register call.notYours()
        GraphQlReply.data("messengerChats", JsonArray(call.state.chats.chats.values
            .filter { it.orderId == orderId && it.visible }.sortedBy { it.id }.map { chatJson(call, it) }))
    }
    registry.register("showMoreProfiles") { call ->
        val orderId = call.orderId() ?: return@register call.notYours()
        val shown = call.state.chats.chats.values.filter { it.orderId == orderId && !it.visible }.onEach { it.visible = true }
        GraphQlReply.data("showMoreProfiles", buildJsonObject { put("preps", JsonArray(shown.map { JsonPrimitive(it.specialistId.toString()) })) })
    }
    registry.register("msngrViewed") { call ->
        val orderId = call.orderId() ?: return@register call.notYours()
        call.state.chats.chats.values.filter { it.orderId == orderId }.forEach { it.viewed = true }
        GraphQlReply.data("msngrViewed", buildJsonObject { put("published", true) })
    }
    registry.register("sendMessage", "sendReplyMessage") { call ->
        val chat = call.chat() ?: return@register call.notYours()
        val text = call.string("text")?.takeIf { it.isNotBlank() }
            ?: return@register GraphQlReply.data("sendMessage", buildJsonObject { put("published", false) })
        call.state.chats.message(chat, call.clientId(), text).readByClient = true
        GraphQlReply.data("sendMessage", buildJsonObject { put("published", true) })
    }
    // Marks the specialists' messages among the ids read; answers the ids that were unread.
    registry.register("messageShown", "shownReplyMessage") { call ->
        val chat = call.chat() ?: return@register call.notYours()
        val below = call.string("belowShownMessageId")?.toLongOrNull()
        val ids = (call.variables["shownMessagesIds"] as? JsonArray)?.mapNotNull { it.jsonPrimitive.longOrNull }?.toSet()
            ?: chat.messages.map { it.id }.filter { below != null && it <= below }.toSet()
        val updated = chat.messages.filter { it.id in ids && it.authorId != call.clientId() && !it.readByClient }.onEach { it.readByClient = true }
        if (updated.isNotEmpty()) call.state.chats.reads.forEach { it(chat) }
        GraphQlReply.data("messageShown", buildJsonObject {
            put("published", true)
            put("updatedMessagesIds", JsonArray(updated.map { JsonPrimitive(it.id) }))
        })
    }
    registry.register("isWritingTextToChat") { call ->
        val chat = call.chat() ?: return@register call.notYours()
        chat.clientWriting = (call.variables["isWriting"] as? JsonPrimitive)?.content == "true"
        GraphQlReply.data("isWritingTextToChat", buildJsonObject { put("published", true) })
    }
}

private fun GraphQlCall.clientId(): Long = token?.userId?.toLongOrNull() ?: -1

private fun GraphQlCall.owns(orderId: Long) = token?.userId != null && state.data.orders.ownerOf(orderId) == token.userId

private fun GraphQlCall.orderId(): Long? = (variables["orderId"] as? JsonPrimitive)?.longOrNull?.takeIf(::owns)

private fun GraphQlCall.chat(): StoredChat? = string("chatId")?.let { state.chats.chats[it] }?.takeIf { owns(it.orderId) }

private fun GraphQlCall.notYours() = GraphQlReply.error("FORBIDDEN", "No such order or chat of this client")

internal fun chatJson(call: GraphQlCall, chat: StoredChat): JsonObject {
    val client = call.clientId()
    val last = chat.messages.lastOrNull()
    return buildJsonObject {
        put("_id", chat.id)
        put("type", if (chat.support) "ADMIN" else "SPECIALIST")
        put("messagesCount", chat.messages.size)
        put("unreadMessageCount", chat.messages.count { it.authorId != client && !it.readByClient })
        put("writable", true)
        put("isActive", true)
        put("isVisible", chat.visible)
        put("currentUser", buildJsonObject { put("_id", client); put("status", "online"); put("lastOnlineTs", System.currentTimeMillis()) })
        val specialist = call.state.data.profiles.specialists.find { it.name == chat.specialistName }
        put("users", JsonArray(listOf(buildJsonObject {
            put("_id", chat.specialistId)
            put("status", "offline")
            put("lastOnlineTs", 0)
            put("userMsngrEnrich", enrichJson(call, chat))
            if (!chat.support) put("profile", buildJsonObject {
                put("_id", "profile-${chat.specialistId}")
                put("name", chat.specialistName)
                put("isBanned", chat.banned)
                put("averageReviewsRank", specialist?.rating?.toString())
                put("trustBadges", JsonArray(emptyList()))
                put("suitabilityHints", JsonArray(emptyList()))
            })
        })))
        put("lastMessage", last?.let { buildJsonObject { put("_id", it.id); put("text", it.text); put("isDeleted", false) } } ?: JsonNull)
        put("msngrEnrich", JsonObject(enrichJson(call, chat) + mapOf(
            "rank5Str" to JsonPrimitive(specialist?.rating?.toString()),
            "reviewsCount" to JsonPrimitive(specialist?.reviewsCount ?: 0),
        )))
    }
}

/** The chat menu of a specialist's chat: their profile, and rating them (the rating given marked). */
private fun menuJson(call: GraphQlCall, chat: StoredChat): List<JsonObject> {
    if (chat.support) return emptyList()
    fun action(type: String, label: String, title: String, icon: String, url: String? = null) = buildJsonObject {
        put("type", type)
        put("_id", label)
        put("label", label)
        put("title", title)
        put("icon", icon)
        put("confirm", JsonNull)
        put("url", url)
    }
    val profile = call.state.data.profiles.specialists.find { it.name == chat.specialistName }
    return listOfNotNull(profile?.let { action("url", "goToProfile", "Specialist's profile", "profile", "/profile/${it.id}") }) +
        RATE_ACTIONS.map { action("api", it, (if (chat.rating == it) "Rated: " else "Rate: ") + if (it == "like") "good" else "poor", it) }
}

/** What the chat shows of its specialist, or of the support's admin. */
private fun enrichJson(call: GraphQlCall, chat: StoredChat): JsonObject = buildJsonObject {
    // The specialist's profile id, as the menu's profile link carries it; the support's admin has no profile.
    val profile = call.state.data.profiles.specialists.find { it.name == chat.specialistName }?.takeUnless { chat.support }
    put("userId", profile?.id ?: chat.specialistId.toString())
    put("userType", if (chat.support) "ADMIN" else "PROFILE")
    put("additionalActions", JsonArray(menuJson(call, chat)))
    put("userTypeName", "Specialist")
    put("name", chat.specialistName)
    put("desc", JsonNull)
    put("gender", JsonNull)
    put("avatars", JsonArray(emptyList()))
    put("phones", JsonArray(chat.phones.map(::JsonPrimitive)))
    put("actions", JsonArray(chat.actions.mapIndexed { index, (title, wizard) ->
        buildJsonObject {
            put("_id", "${chat.id}-action-$index")
            put("url", wizard)
            put("name", title)
            put("nameShort", title)
            put("chatId", chat.id)
            put("wizard", wizard)
        }
    } + listOfNotNull(if (chat.appointed) buildJsonObject {
        put("_id", REFUSE_ACTION)
        put("url", JsonNull)
        put("name", REFUSE_TEXT)
        put("nameShort", "Refuse")
        put("chatId", chat.id)
        put("wizard", JsonNull)
    } else null)))
}

internal fun messageActionJson(action: StoredMessageAction): JsonObject = buildJsonObject {
    put("type", action.type)
    put("_id", action.id)
    put("label", action.label)
    put("confirm", action.confirm)
    put("url", action.url)
    put("title", action.label)
    put("phone", action.phone)
    put("wizardId", action.wizardId)
}
