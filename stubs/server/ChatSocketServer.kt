// Backend stand-in for the chat websocket: a minimal RFC 6455 server side (no JDK websocket exists)
// carrying SockJS frames ("o" to open, a["..."] for messages). A client that upgrades with a valid
// Authorization header gets SERVER_READY, may subscribe to an order's new messages (GQL_EXEC with a
// subscription query) and is then pushed each message that lands in the order's chats, each chat
// that joins the order (a specialist's response), the order's status with its processing description, as it
// stands when subscribed to and on each change, and a chat's unread count once the client has read its messages.
package server

import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

private const val WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"

class ChatSocketServer(private val state: BackendState) {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val executor = Executors.newCachedThreadPool()
    private val nextId = AtomicLong()
    private val sessions = CopyOnWriteArrayList<Session>()
    private val push: (StoredChat, StoredMessage) -> Unit = { chat, message -> sessions.forEach { it.push(chat, message) } }
    private val pushOrder: (OrderRecord) -> Unit = { order -> sessions.forEach { it.push(order) } }
    private val pushJoining: (StoredChat) -> Unit = { chat -> sessions.forEach { it.push(chat) } }
    private val pushRead: (StoredChat) -> Unit = { chat -> sessions.forEach { it.pushUnread(chat) } }

    /** The base address the client's socket URL starts with. */
    val url: String get() = "ws://127.0.0.1:${server.localPort}/chat"

    /** Subscriptions currently held, over all connections. */
    val subscriptionCount: Int get() = sessions.sumOf { it.subscriptions.size + it.orderSubscriptions.size }

    /** What [orderId]'s subscriptions currently held ask for, over all connections: its status, content changes, new chats and new messages ("messengerMessages"). */
    fun subscriptions(orderId: Long): Set<String> = sessions.flatMap { session ->
        session.orderSubscriptions.values.filter { it.first == orderId }.map { it.second } + session.subscriptions.values.filter { it == orderId }.map { "messengerMessages" }
    }.toSet()

    fun start(): ChatSocketServer {
        state.chats.listeners += push
        state.data.orders.listeners += pushOrder
        state.chats.joinings += pushJoining
        state.chats.reads += pushRead
        executor.execute {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                executor.execute { serve(socket) }
            }
        }
        return this
    }

    fun stop() {
        state.chats.listeners -= push
        state.data.orders.listeners -= pushOrder
        state.chats.joinings -= pushJoining
        state.chats.reads -= pushRead
        server.close()
        sessions.forEach { it.socket.close() }
        executor.shutdownNow()
    }

    private fun serve(socket: Socket) = socket.use {
        val input = DataInputStream(socket.getInputStream())
        val output = socket.getOutputStream()
        val headers = readHeaders(input)
        val key = headers["sec-websocket-key"]
        val token = state.validToken(headers["authorization"])
        // SockJS: <prefix>/<server id, three digits>/<session id>/websocket
        if (!Regex("""/chat/\d{3}/[^/]+/websocket""").matches(headers[":path"].orEmpty())) {
            // Every path but the SockJS websocket transport gets 404 here, including the /info
            // request and the other transports that a SockJS server also serves.
            output.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            return
        }
        // The handshake checks only that a key and a valid token are present. RFC 6455 also
        // requires the Upgrade and Connection headers and Sec-WebSocket-Version 13, and answers
        // any other version with 426; this stub checks none of these.
        if (key == null || token == null) {
            output.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            return
        }
        val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((key + WEBSOCKET_GUID).toByteArray()))
        output.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
        val session = Session(socket, output, token)
        sessions += session
        try {
            // After the open frame, only "a" arrays follow. A SockJS server also sends periodic
            // "h" heartbeat frames and a c[code,reason] frame before closing; this stub sends
            // neither.
            session.send("o")
            session.sendMessages(listOf(buildJsonObject { put("type", "SERVER_READY") }))
            while (true) {
                val text = readFrame(input, session) ?: break
                val items = runCatching { Json.parseToJsonElement(text).jsonArray }.getOrNull() ?: continue
                items.mapNotNull { runCatching { Json.parseToJsonElement(it.jsonPrimitive.content).jsonObject }.getOrNull() }
                    .forEach { session.handle(it) }
            }
        } catch (e: Exception) {
            // The client went away.
        } finally {
            sessions -= session
        }
    }

    private fun readHeaders(input: InputStream): Map<String, String> {
        val lines = mutableListOf<String>()
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) break
            if (c == '\n'.code) {
                val text = line.toString().trimEnd('\r')
                if (text.isEmpty()) break
                lines += text
                line.clear()
            } else {
                line.append(c.toChar())
            }
        }
        val path = lines.firstOrNull()?.split(' ')?.getOrNull(1).orEmpty()
        return lines.drop(1).filter { ':' in it }.associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() } +
            (":path" to path)
    }

    /** The next text frame's payload; pings are answered, a close frame or the end of the stream gives null. */
    private fun readFrame(input: DataInputStream, session: Session): String? {
        while (true) {
            val first = input.read()
            if (first < 0) return null
            val second = input.readUnsignedByte()
            var length = (second and 0x7f).toLong()
            if (length == 126L) length = input.readUnsignedShort().toLong() else if (length == 127L) length = input.readLong()
            // An unmasked client frame is read like a masked one. Under RFC 6455, a server closes
            // the connection when a client frame is not masked.
            val mask = if (second and 0x80 != 0) ByteArray(4).also { input.readFully(it) } else null
            val payload = ByteArray(length.toInt()).also { input.readFully(it) }
            mask?.let { m -> payload.indices.forEach { payload[it] = (payload[it].toInt() xor m[it % 4].toInt()).toByte() } }
            // The FIN bit is never looked at, and continuation (0x0), binary (0x2) and pong frames
            // fall through and are skipped. A fragmented text message therefore yields only its
            // first fragment, while RFC 6455 reassembles the fragments into one message.
            when (first and 0x0f) {
                0x1 -> return payload.decodeToString()
                // A close frame ends the read with no close frame sent back, and the socket is
                // then closed. RFC 6455 requires an endpoint that receives a close frame to answer
                // with its own close frame first.
                0x8 -> return null
                0x9 -> session.frame(0xA, payload)
            }
        }
    }

    private inner class Session(val socket: Socket, private val output: OutputStream, private val token: TokenRecord) {
        /** Subscription id -> the order whose new messages it wants. */
        val subscriptions: MutableMap<String, Long> = java.util.concurrent.ConcurrentHashMap()

        /** Subscription id -> the order whose status ("subscribeOnOrderStatus"), content changes or new chats it wants. */
        val orderSubscriptions: MutableMap<String, Pair<Long, String>> = java.util.concurrent.ConcurrentHashMap()

        @Synchronized
        fun frame(opcode: Int, payload: ByteArray) {
            output.write(0x80 or opcode)
            when {
                payload.size < 126 -> output.write(payload.size)
                payload.size < 65536 -> { output.write(126); output.write(payload.size shr 8); output.write(payload.size and 0xff) }
                else -> { output.write(127); repeat(8) { output.write(((payload.size.toLong() shr (56 - 8 * it)) and 0xff).toInt()) } }
            }
            output.write(payload)
            output.flush()
        }

        fun send(text: String) = frame(0x1, text.encodeToByteArray())

        fun sendMessages(messages: List<JsonObject>) = send("a" + JsonArray(messages.map { JsonPrimitive(it.toString()) }))

        /** Holds the session's lock until the reply is out, so a push for a new subscription follows its id. */
        @Synchronized
        fun handle(message: JsonObject) {
            val tempId = message["msgTempId"]?.jsonPrimitive?.contentOrNull
            val body = message["body"] as? JsonObject ?: return
            val reply = when (body["type"]?.jsonPrimitive?.contentOrNull) {
                "GQL_EXEC" -> subscribe(body)
                "GQL_UNSUBSCRIBE" -> {
                    val id = body["subscriptionId"]?.jsonPrimitive?.contentOrNull.orEmpty()
                    subscriptions.remove(id)
                    orderSubscriptions.remove(id)
                    buildJsonObject { put("subscriptionId", id) }
                }
                else -> buildJsonObject { put("type", "RECEIVED_ERROR"); put("code", "BAD_REQUEST"); put("name", "Unknown request type") }
            }
            sendMessages(listOf(JsonObject(reply + ("msgTempId" to JsonPrimitive(tempId)))))
            // A new-message subscription with the initial state then gets the messages its chats already hold.
            val id = reply["subscriptionId"]?.jsonPrimitive?.contentOrNull
            val variables = body["variables"] as? JsonObject
            if (id != null && id in subscriptions && variables?.get("withInitialState")?.jsonPrimitive?.booleanOrNull == true) {
                pushHistory(id, subscriptions.getValue(id), variables["chatsList"] as? JsonArray)
            }
            // A status subscription with the initial state gets the order's status as it stands.
            val status = id?.let { orderSubscriptions[it] }?.takeIf { it.second == STATUS }
            if (status != null && variables?.get("withInitialState")?.jsonPrimitive?.booleanOrNull == true) {
                state.data.orders.orders[status.first]?.let { push(it, id) }
            }
        }

        /** The order's chats (those of [chatsList] when it names any) with their messages after each one's `fromMessageId`. */
        private fun pushHistory(id: String, orderId: Long, chatsList: JsonArray?) {
            val from = chatsList?.associate { (it as JsonObject)["chatId"]?.jsonPrimitive?.content to (it["fromMessageId"] as? JsonPrimitive)?.longOrNull }.orEmpty()
            val bundles = state.chats.chats.values.filter { it.orderId == orderId && (from.isEmpty() || it.id in from) }.sortedBy { it.id }
                .mapNotNull { chat -> chat.messages.filter { it.id > (from[chat.id] ?: 0) }.takeIf { it.isNotEmpty() }?.let { bundle(chat, it) } }
            if (bundles.isNotEmpty()) {
                sendMessages(listOf(buildJsonObject { put("type", "SUBSCRIPTION_DATA"); put("subscriptionId", id); put("data", buildJsonObject { put("messengerMessages", JsonArray(bundles)) }) }))
            }
        }

        /** A chat's new-messages entry: the chat as it now stands and [messages]. */
        private fun bundle(chat: StoredChat, messages: List<StoredMessage>): JsonObject {
            val client = token.userId?.toLongOrNull()
            val last = chat.messages.last()
            return buildJsonObject {
                put("chat", buildJsonObject {
                    put("_id", chat.id)
                    put("lastMessage", buildJsonObject { put("_id", last.id); put("text", last.text); put("isDeleted", false) })
                    put("unreadMessageCount", chat.messages.count { it.authorId != client && !it.readByClient })
                })
                put("messages", JsonArray(messages.map { messageJson(chat, it, client) }))
            }
        }

        private fun subscribe(body: JsonObject): JsonObject {
            val query = body["query"]?.jsonPrimitive?.contentOrNull.orEmpty()
            val orderId = (body["variables"] as? JsonObject)?.get("orderId")?.jsonPrimitive?.longOrNull
            val orderEvent = Regex("subscription (subscribeOnOrderStatus|subscribeOnOrderContentChange|subscribeOnChatJoinings)").find(query)?.groupValues?.get(1)
            if (orderEvent != null && orderId != null && state.data.orders.orders[orderId]?.ownerId == token.userId) {
                return buildJsonObject { put("subscriptionId", "sub-${nextId.incrementAndGet()}".also { orderSubscriptions[it] = orderId to orderEvent }) }
            }
            if (!query.trimStart().startsWith("subscription") || "messengerMessages" !in query) {
                return buildJsonObject { put("type", "RECEIVED_ERROR"); put("code", "NOT_SUPPORTED"); put("name", "Only new-message subscriptions") }
            }
            if (orderId == null || state.data.orders.ownerOf(orderId) != token.userId) {
                return buildJsonObject { put("type", "RECEIVED_ERROR"); put("code", "FORBIDDEN"); put("name", "Not this client's order") }
            }
            val id = "sub-${nextId.incrementAndGet()}"
            subscriptions[id] = orderId
            return buildJsonObject { put("subscriptionId", id) }
        }

        /** The order's new status or content to its subscriptions ([only] that one when given). */
        fun push(order: OrderRecord, only: String? = null) {
            orderSubscriptions.filter { (id, wanted) -> wanted.first == order.id && wanted.second != JOININGS && (only == null || id == only) }.forEach { (id, subscription) ->
                val data = buildJsonObject {
                    put("orders", JsonArray(listOf(if (subscription.second == "subscribeOnOrderContentChange") JsonPrimitive(order.id.toString()) else buildJsonObject {
                        put("_id", order.id.toString())
                        put("status", order.status.toString())
                        put("statusDescription", "Status ${order.status}")
                        // Its processing: whether specialists see it, and for a hidden one the offer to show it to them.
                        put("processingDescriptionBlock", buildJsonObject {
                            put("title", "Responses")
                            put("content", if (order.published) "Specialists see the order" else "The order is hidden from specialists")
                            put("toggleBO", buildJsonObject { put("isPublished", order.published); put("canChangeToBo", order.status != ORDER_CANCELLED) })
                            put("needMoreResponsesBlock", if (order.published || order.status == ORDER_CANCELLED) JsonNull else buildJsonObject {
                                put("offReason", "hidden")
                                put("buttonText", "Show to specialists")
                                put("descriptionText", "Specialists do not see the order, so no one responds to it")
                            })
                        })
                        put("ugc", JsonNull)
                        put("executors", JsonArray(emptyList()))
                    })))
                }
                runCatching {
                    sendMessages(listOf(buildJsonObject { put("type", "SUBSCRIPTION_DATA"); put("subscriptionId", id); put("data", data) }))
                }
            }
        }

        /** A chat new to its order, as the order's chat list gives it. */
        fun push(chat: StoredChat) {
            val call = GraphQlCall(JOININGS, "", JsonObject(emptyMap()), emptyMap(), token, state, BackendSettings())
            orderSubscriptions.filterValues { it == chat.orderId to JOININGS }.keys.forEach { id ->
                val data = buildJsonObject { put("messengerChats", JsonArray(listOf(chatJson(call, chat)))) }
                runCatching { sendMessages(listOf(buildJsonObject { put("type", "SUBSCRIPTION_DATA"); put("subscriptionId", id); put("data", data) })) }
            }
        }

        /** The chat's unread count, to its order's client (MSG_CHAT_NOTIFY). */
        fun pushUnread(chat: StoredChat) {
            val client = token.userId?.takeIf { it == state.data.orders.ownerOf(chat.orderId) } ?: return
            runCatching {
                sendMessages(listOf(buildJsonObject {
                    put("type", "MSG_CHAT_NOTIFY")
                    put("chatId", chat.id)
                    put("unreadMessageCount", chat.messages.count { it.authorId.toString() != client && !it.readByClient })
                }))
            }
        }

        fun push(chat: StoredChat, message: StoredMessage) {
            val client = token.userId?.toLongOrNull()
            subscriptions.filterValues { it == chat.orderId }.keys.forEach { id ->
                val data = buildJsonObject {
                    put("messengerMessages", JsonArray(listOf(buildJsonObject {
                        put("chat", buildJsonObject {
                            put("_id", chat.id)
                            put("lastMessage", buildJsonObject { put("_id", message.id); put("text", message.text); put("isDeleted", false) })
                            put("unreadMessageCount", chat.messages.count { it.authorId != client && !it.readByClient })
                        })
                        put("messages", JsonArray(listOf(messageJson(chat, message, client))))
                    })))
                }
                runCatching {
                    sendMessages(listOf(buildJsonObject { put("type", "SUBSCRIPTION_DATA"); put("subscriptionId", id); put("data", data) }))
                }
            }
        }
    }
}

private const val JOININGS = "subscribeOnChatJoinings"
private const val STATUS = "subscribeOnOrderStatus"

private fun messageJson(chat: StoredChat, message: StoredMessage, client: Long?): JsonElement = buildJsonObject {
    put("_id", message.id)
    put("containerId", chat.id)
    put("dateCreated", message.sentAt)
    put("replyToId", JsonNull)
    put("text", message.text)
    put("oFiles", JsonArray(message.files.map { url -> buildJsonObject { put("width", 32); put("height", 32); put("urlPreview", url); put("urlOriginal", url) } }))
    put("isUnread", message.authorId != client && !message.readByClient)
    put("author", buildJsonObject { put("_id", message.authorId); put("status", JsonNull) })
    put("actions", JsonArray(message.actions.map(::messageActionJson)))
}
