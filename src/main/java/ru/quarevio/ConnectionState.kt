/*
 * The states a connection can be in, all singletons except Error, whose instances are separate
 * objects, so two errors are never equal.
 */
package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

sealed class ConnectionState {
    object Idle : ConnectionState()
    object Connecting : ConnectionState()
    object Connected : ConnectionState()
    object Ready : ConnectionState()
    object Disconnected : ConnectionState()
    class Error : ConnectionState()
}
