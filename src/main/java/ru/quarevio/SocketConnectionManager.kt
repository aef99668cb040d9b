package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

/** Keeps the chat socket open while started, the app is in front and the network is there. */
interface SocketConnectionManager : LifecycleCallbacks {
    fun start(listener: (SocketState) -> Unit)
    fun stop()
    fun send(message: String)
}
