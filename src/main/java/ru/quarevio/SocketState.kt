/*
 * The states a socket connection reports to its listener: incoming text, stages of the
 * connection's life, an online flag and changes in network availability.
 */
package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

/** What the socket connection tells its user. */
sealed class SocketState {
    class Message(val text: String) : SocketState()
    object Connected : SocketState()
    object Connecting : SocketState()
    object Reconnecting : SocketState()
    object Disconnected : SocketState()
    /**
     * Error carries no cause, unlike the transport's Error and Failed events.
     */
    object Error : SocketState()
    object Closed : SocketState()
    class Online(val value: Boolean) : SocketState()
    class NetworkChanged(val available: Boolean) : SocketState()
}
