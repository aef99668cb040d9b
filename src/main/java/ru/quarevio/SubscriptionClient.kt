/*
 * Socket contract for chats: connect takes the user token and a listener, and disconnect takes
 * that same listener back.
 */
package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

/** The chat socket as the chats see it: connect with a listener, subscribe, disconnect. */
interface SubscriptionClient : LifecycleCallbacks {
    val isReady: Boolean
    val isConnecting: Boolean

    fun connect(userToken: String, listener: Listener)
    fun disconnect(listener: Listener)
    fun subscribe(request: SubscriptionRequest)

    /**
     * One listener receives both push notifications and connection-state changes, so a single
     * object can observe the whole socket.
     */
    interface Listener {
        fun onNotification(event: NotificationDataEvent)
        fun onConnectionStateChanged(state: ConnectionState)
    }
}
