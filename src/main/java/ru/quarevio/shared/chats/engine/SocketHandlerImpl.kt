/*
 * Multiplexes one socket among several listeners, carrying one-off requests, GraphQL-style
 * subscriptions and server notifications. Each outgoing request gets a random temporary id and
 * waits in pendingRequests or pendingSubscriptions until a frame with the same msgTempId arrives.
 * A confirmed subscription then moves into activeSubscriptions under the subscriptionId the server
 * assigned. Socket states and frames enter through parseSocketMessageEvent, which routes each
 * object by its type or its id. The socket starts when the first listener connects and stops when
 * the last one disconnects, which also clears every tracked map.
 */
package ru.quarevio.shared.chats.engine

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.quarevio.ApiEvent
import ru.quarevio.CachedMainBlocks
import ru.quarevio.ConnectionState
import ru.quarevio.ErrorReporter
import ru.quarevio.LifecycleCallbacks
import ru.quarevio.PendingRequest
import ru.quarevio.RequestContext
import ru.quarevio.RequestEvent
import ru.quarevio.SocketConnectionManager
import ru.quarevio.SocketState
import ru.quarevio.SubscriptionClient
import ru.quarevio.SubscriptionRequest
import ru.quarevio.SubscriptionRequestEvent
import ru.quarevio.shared.chats.data.events.deserializers.ResponseErrorSerializer
import ru.quarevio.shared.chats.data.events.requests.UnsubscribeRequestEvent
import ru.quarevio.shared.chats.data.events.responses.GraphQLResponse
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionResponseEvent
import ru.quarevio.shared.chats.data.events.responses.UnsubscribeResponseEvent
import ru.quarevio.shared.chats.exceptions.DataNotFoundException
import ru.quarevio.shared.chats.exceptions.InvalidJsonException
import ru.quarevio.shared.chats.exceptions.JsonParsingException
import ru.quarevio.shared.chats.exceptions.ResponseErrorsException
import ru.quarevio.shared.chats.exceptions.UnwantedMessageException

internal class SocketHandlerImpl(
    private val jsonCodec: RequestContext,
    private val socket: SocketConnectionManager,
    private val errorLogger: ErrorReporter,
    private val retryQueue: RetryQueue
) : SubscriptionClient, LifecycleCallbacks {

    /**
     * Set true only by SERVER_READY and set false by Error, Closed, Disconnected or removal of the
     * last listener.
     */
    private var ready = false
    /**
     * True from Connected until SERVER_READY, so isConnecting covers the handshake after the
     * socket is up.
     */
    private var connecting = false
    /**
     * True from socket.start in connect until Connected or Disconnected arrives.
     */
    private var connectPending = false
    private var online = true

    /**
     * Maps each listener to the server subscription ids it owns, so disconnect knows which ones to
     * unsubscribe.
     */
    private val listeners: MutableMap<SubscriptionClient.Listener, MutableSet<String>> = ConcurrentHashMap()
    /**
     * Keyed by temporary id; an entry is removed when its response arrives or when state is
     * cleared.
     */
    private val pendingRequests: MutableMap<String, PendingRequest> = ConcurrentHashMap()
    private val pendingSubscriptions: MutableMap<String, SubscriptionRequest> = ConcurrentHashMap()
    /**
     * Keyed by server subscriptionId; the stored request picks the data deserializer and the
     * lambda receives the decoded event.
     */
    private val activeSubscriptions: MutableMap<String, Pair<SubscriptionRequestEvent, (SubscriptionDataEvent) -> Unit>> = ConcurrentHashMap()
    private val converter = CachedMainBlocks(jsonCodec)
    /**
     * Keeps the first non-empty token passed to connect; later tokens are ignored until the last
     * listener disconnects and resets it.
     */
    private var userToken: String? = null

    override val isReady: Boolean get() = ready
    override val isConnecting: Boolean get() = connecting || connectPending

    /**
     * Request kinds other than subscribe and unsubscribe throw SerializationException, which
     * handleResponse turns into a JsonParsingException for onError.
     */
    private fun parseResponse(event: RequestEvent, obj: JsonObject): ApiEvent {
        val deserializer = when (event) {
            is SubscriptionRequestEvent -> SubscriptionResponseEvent.serializer()
            is UnsubscribeRequestEvent -> UnsubscribeResponseEvent.serializer()
            else -> throw SerializationException("Not supported deserializer for $event")
        }
        return converter.codec.decode(deserializer, obj) as ApiEvent
    }

    // Wraps the body with its temporary id into the JSON array frame sent over the socket.
    private fun buildMessage(tempId: String, body: JsonObject): String {
        val wrapper = JsonObject(
            mapOf(
                "msgTempId" to JsonPrimitive(tempId),
                "body" to body
            )
        )
        // The wrapper is serialized to text and sent as a string element, so the body is encoded
        // twice, e.g. ["{\"msgTempId\":\"a1\",\"body\":{...}}"]. Incoming frames are unwrapped the
        // same way in parseSocketMessageEvent.
        return JsonArray(listOf(JsonPrimitive(wrapper.toString()))).toString()
    }

    /**
     * Handles frames without a temporary id; any non-null type not listed here is ignored
     * silently.
     */
    private fun dispatchEvent(obj: JsonObject, type: String?) {
        when (type) {

            "MSG_CHAT_REMOVED",
            "MSG_CHAT_NOTIFY",
            "MSG_CHAT_WAS_READ",
            "MSG_USER_STATUS_CHANGED" -> {
                val deserializer = when (type) {
                    "MSG_CHAT_REMOVED" -> NotificationDataEvent.MessageRemoved.serializer()
                    "MSG_CHAT_NOTIFY" -> NotificationDataEvent.UnreadMessageCountChanged.serializer()
                    "MSG_CHAT_WAS_READ" -> NotificationDataEvent.MessagesWereRead.serializer()
                    "MSG_USER_STATUS_CHANGED" -> NotificationDataEvent.UserStatusChanged.serializer()
                    else -> throw SerializationException("Unknown event type = $type")
                }
                val notification = converter.codec.decode(deserializer, obj) as NotificationDataEvent
                // Every registered listener gets every notification, whatever it subscribed to.
                listeners.keys.forEach { it.onNotification(notification) }
            }

            "SUBSCRIPTION_DATA" -> {
                // A data frame without subscriptionId is dropped. An unknown id throws, and
                // parseSocketMessageEvent reports it.
                val subscriptionId = obj["subscriptionId"]?.jsonPrimitive?.content
                    ?: return
                val entry = activeSubscriptions[subscriptionId]
                    ?: throw UnwantedMessageException(
                        UnwantedMessageException.Type.SUBSCRIPTION, subscriptionId, obj.toString()
                    )
                val (requestEvent, onEvent) = entry

                val gqlResponse = converter.codec.decode(GraphQLResponse.serializer(), obj)
                // Errors take precedence: a frame that carries both errors and data reaches the
                // callback as nothing.
                if (gqlResponse.errors.isNotEmpty()) {
                    throw ResponseErrorsException(requestEvent, gqlResponse.errors)
                }
                val data = gqlResponse.data
                    ?: throw DataNotFoundException("Request event $requestEvent. Json $obj")

                // This when is an expression with no else, so the compiler requires a branch for
                // every request subtype; a new subtype must be added here.
                val deserializer = when (requestEvent) {
                    is SubscriptionRequestEvent.SubscribeOnStatusesOfChats -> SubscriptionDataEvent.StatusesOfChatsEvent.serializer()
                    is SubscriptionRequestEvent.SubscribeOnChatJoinings -> SubscriptionDataEvent.ChatJoiningsEvent.serializer()
                    is SubscriptionRequestEvent.SubscribeOnOrderStatus -> SubscriptionDataEvent.OrderStatusEvent.serializer()
                    is SubscriptionRequestEvent.SubscribeOnNewMessages -> SubscriptionDataEvent.NewMessagesEvent.serializer()
                    is SubscriptionRequestEvent.SubscribeOnOrderContentChange -> SubscriptionDataEvent.OrderContentChangedEvent.serializer()
                    is SubscriptionRequestEvent.SubscribeOnOrderViews -> SubscriptionDataEvent.OrderViewsChangedEvent.serializer()
                }
                val dataEvent = converter.codec.decode(deserializer, data) as SubscriptionDataEvent
                // Anything the callback throws is caught and reported by parseSocketMessageEvent.
                onEvent(dataEvent)
            }

            null -> return
        }
    }

    /**
     * Ids found in neither map are ignored. The throw after remove covers an entry that another
     * thread removed between the check and the removal.
     */
    private fun handleResponse(id: String, obj: JsonObject) {
        when {
            pendingRequests.containsKey(id) -> {
                val request = pendingRequests.remove(id)
                    ?: throw UnwantedMessageException(UnwantedMessageException.Type.REQUEST, id, obj.toString())
                try {
                    // onSuccess runs inside the try, so an exception it throws is also passed to
                    // the same request's onError.
                    val event = parseResponse(request.event, obj)
                    request.onSuccess(event)
                } catch (e: Exception) {
                    val error = when (e) {
                        is SerializationException -> JsonParsingException(e.message ?: obj.toString())
                        else -> e
                    }
                    request.onError(error)
                }
            }

            pendingSubscriptions.containsKey(id) -> {
                val subscription = pendingSubscriptions.remove(id)
                    ?: throw UnwantedMessageException(UnwantedMessageException.Type.SUBSCRIPTION, id, obj.toString())
                try {
                    val subResponse = parseResponse(subscription.event, obj) as SubscriptionResponseEvent
                    val subscriptionId = subResponse.subscriptionId
                    // The server subscriptionId, not the temporary id, becomes the key that later
                    // SUBSCRIPTION_DATA frames use.
                    activeSubscriptions[subscriptionId] = subscription.event to subscription.onEvent
                    // If the listener has already disconnected, the id stays in
                    // activeSubscriptions but is recorded under no listener.
                    listeners[subscription.listener]?.add(subscriptionId)
                } catch (e: Exception) {
                    val error = when (e) {
                        is SerializationException -> JsonParsingException(e.message ?: obj.toString())
                        else -> e
                    }
                    subscription.onError(error)
                }
            }
        }
    }

    private fun parseSocketMessageEvent(event: SocketState) {
        when (event) {
            is SocketState.Message -> {
                val text = event.text
                // The whole frame must be a JSON array; otherwise it is reported and dropped
                // entirely.
                val json = try {
                    jsonCodec.parse(text).jsonArray
                } catch (e: Exception) {
                    errorLogger.report(InvalidJsonException(text))
                    return
                }

                // Each element's string content is parsed again as an object. A bad element is
                // reported and skipped while the rest are still processed.
                json.mapNotNull {
                    try {
                        jsonCodec.parse(it.jsonPrimitive.content).jsonObject
                    } catch (e: Exception) {
                        errorLogger.report(InvalidJsonException(it.toString()))
                        null
                    }
                }.forEach { obj ->
                    try {
                        val id = obj["msgTempId"]?.jsonPrimitive?.content
                        val type = obj["type"]?.jsonPrimitive?.content

                        // A server error is thrown only to reach the reporter below; no pending
                        // request is told, even if the frame has a msgTempId.
                        if (type == "RECEIVED_ERROR") {
                            val response = converter.codec.decode(ResponseErrorSerializer, obj)
                            throw ResponseErrorsException(null, listOf(response))
                        }

                        // Ready clears activeSubscriptions and pendingRequests, but
                        // pendingSubscriptions and each listener's id set are kept. return@forEach
                        // moves on to the next object.
                        if (type == "SERVER_READY") {
                            activeSubscriptions.clear()
                            pendingRequests.clear()
                            connecting = false
                            ready = true
                            listeners.keys.forEach { it.onConnectionStateChanged(ConnectionState.Ready) }
                            return@forEach
                        }

                        // A missing or empty msgTempId marks a server-pushed event; any other id
                        // is treated as a reply.
                        if (id.isNullOrEmpty()) {
                            dispatchEvent(obj, type)
                        } else {
                            handleResponse(id, obj)
                        }
                    } catch (e: SerializationException) {
                        errorLogger.report(JsonParsingException(e.message ?: obj.toString()))
                    } catch (t: Throwable) {
                        errorLogger.report(t)
                    }
                }
            }

            is SocketState.Connected -> {
                connecting = true
                retryQueue.setActive(true)
                connectPending = false
            }

            is SocketState.Error, SocketState.Closed -> {
                // Only ready is reset here; connecting and connectPending keep their values, so
                // isConnecting can stay true after an error.
                retryQueue.setActive(false)
                ready = false
                listeners.keys.forEach { it.onConnectionStateChanged(ConnectionState.Error()) }
            }

            is SocketState.Disconnected -> {
                // Clears every flag, so isReady and isConnecting both become false.
                retryQueue.setActive(false)
                connectPending = false
                ready = false
                connecting = false
                listeners.keys.forEach { it.onConnectionStateChanged(ConnectionState.Disconnected) }
            }

            is SocketState.Online -> {
                online = event.value
            }

            else -> Unit
        }
    }

    /**
     * No readiness check: the frame is sent in any state, and the reply is matched later through
     * tmpId.
     */
    override fun subscribe(request: SubscriptionRequest) {
        val tmpId = UUID.randomUUID().toString()
        pendingSubscriptions[tmpId] = request
        socket.send(buildMessage(tmpId, request.event.toJson()))
    }

    override fun connect(userToken: String, listener: SubscriptionClient.Listener) {
        // Reconnecting the same listener first unsubscribes its subscriptions. If it was the only
        // listener, the socket is stopped and all state is cleared before the restart below.
        if (listeners.contains(listener)) {
            disconnect(listener)
        }
        if (this.userToken.isNullOrEmpty() && userToken.isNotEmpty()) {
            this.userToken = userToken
        }
        // Only the first listener opens the socket and gets an immediate Disconnected state. Later
        // listeners receive no state until the next change. The listener is registered before the
        // socket starts: the socket's thread may bring SERVER_READY before start returns.
        val first = listeners.isEmpty()
        listeners[listener] = ConcurrentHashMap.newKeySet()
        if (first) {
            listener.onConnectionStateChanged(ConnectionState.Disconnected)
            connectPending = true
            socket.start { parseSocketMessageEvent(it) }
        }
    }

    /**
     * Each owned subscription gets its own unsubscribe request, tracked in pendingRequests;
     * success does nothing and failures go to errorLogger.
     */
    override fun disconnect(listener: SubscriptionClient.Listener) {
        listeners.remove(listener)?.forEach {
            val request = UnsubscribeRequestEvent(it)
            val pendingRequest = PendingRequest(request, {}, errorLogger::report)
            val tmpId = UUID.randomUUID().toString()
            pendingRequests[tmpId] = pendingRequest
            socket.send(buildMessage(tmpId, request.requestBody.body))
        }

        // The clear also removes the unsubscribe requests queued just above, so their replies will
        // find no entry and be ignored.
        if (listeners.isEmpty()) {
            socket.stop()
            userToken = null
            ready = false
            connecting = false
            connectPending = false
            pendingRequests.clear()
            pendingSubscriptions.clear()
            activeSubscriptions.clear()
            listeners.clear()
        }
    }

    /**
     * Lifecycle events are passed straight to the socket manager; no state here changes.
     */
    override fun onStop() {
        socket.onStop()
    }

    override fun onResume() {
        socket.onResume()
    }
}
