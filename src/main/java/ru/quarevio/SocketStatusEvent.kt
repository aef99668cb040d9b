/*
 * The events the transport hands to the connect callback: incoming text, network availability,
 * failures whose cause may be null, and signals that carry no data.
 */
package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

/** What the websocket transport reports. */
sealed class SocketStatusEvent {
    class Frame(val text: String) : SocketStatusEvent()
    class Network(val available: Boolean) : SocketStatusEvent()
    /**
     * Both Failed and Error allow a null cause, so a handler cannot count on having a throwable.
     */
    class Failed(val error: Throwable?) : SocketStatusEvent()
    class Error(val error: Throwable?) : SocketStatusEvent()
    object Reconnect : SocketStatusEvent()
    object Closed : SocketStatusEvent()
}
