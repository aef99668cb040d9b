/*
 * connect takes a URL, headers and a callback that receives the transport's status events; send
 * passes on a text message, and disconnect ends the connection.
 */
package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

/** A websocket transport. */
interface SocketClient {
    fun connect(url: String, headers: Map<String, String>, callback: (SocketStatusEvent) -> Unit)
    fun send(message: String)
    fun disconnect()
}
