package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

/** Parses and decodes the chat socket's JSON. */
class RequestContext(val json: Json = Json { ignoreUnknownKeys = true }) {
    fun parse(text: String): JsonElement = json.parseToJsonElement(text)

    fun <T> decode(deserializer: DeserializationStrategy<T>, element: JsonElement): T = json.decodeFromJsonElement(deserializer, element)
}

class CachedMainBlocks(val codec: RequestContext)

interface LifecycleCallbacks {
    fun onStop()
    fun onResume()
}

class PendingRequest(val event: RequestEvent, val onSuccess: (ApiEvent) -> Unit, val onError: (Throwable) -> Unit)

class SubscriptionRequest(
    val event: SubscriptionRequestEvent,
    val listener: SubscriptionClient.Listener,
    val onEvent: (SubscriptionDataEvent) -> Unit,
    val onError: (Throwable) -> Unit,
)

/** The chat socket as the chats see it: connect with a listener, subscribe, disconnect. */
interface SubscriptionClient : LifecycleCallbacks {
    val isReady: Boolean
    val isConnecting: Boolean

    fun connect(userToken: String, listener: Listener)
    fun disconnect(listener: Listener)
    fun subscribe(request: SubscriptionRequest)

    interface Listener {
        fun onNotification(event: NotificationDataEvent)
        fun onConnectionStateChanged(state: ConnectionState)
    }
}

sealed class ConnectionState {
    object Idle : ConnectionState()
    object Connecting : ConnectionState()
    object Connected : ConnectionState()
    object Ready : ConnectionState()
    object Disconnected : ConnectionState()
    class Error : ConnectionState()
}

/** What the socket connection tells its user. */
sealed class SocketState {
    class Message(val text: String) : SocketState()
    object Connected : SocketState()
    object Connecting : SocketState()
    object Reconnecting : SocketState()
    object Disconnected : SocketState()
    object Error : SocketState()
    object Closed : SocketState()
    class Online(val value: Boolean) : SocketState()
    class NetworkChanged(val available: Boolean) : SocketState()
}

/** Keeps the chat socket open while started, the app is in front and the network is there. */
interface SocketConnectionManager : LifecycleCallbacks {
    fun start(listener: (SocketState) -> Unit)
    fun stop()
    fun send(message: String)
}

fun interface ConnectionListener {
    fun setNetworkAvailable(available: Boolean)
}

fun interface HeadersProvider2 {
    suspend fun getHeaders(request: Any?): Map<String, String>
}

/** What the websocket transport reports. */
sealed class SocketStatusEvent {
    class Frame(val text: String) : SocketStatusEvent()
    class Network(val available: Boolean) : SocketStatusEvent()
    class Failed(val error: Throwable?) : SocketStatusEvent()
    class Error(val error: Throwable?) : SocketStatusEvent()
    object Reconnect : SocketStatusEvent()
    object Closed : SocketStatusEvent()
}

/** A websocket transport. */
interface SocketClient {
    fun connect(url: String, headers: Map<String, String>, callback: (SocketStatusEvent) -> Unit)
    fun send(message: String)
    fun disconnect()
}
