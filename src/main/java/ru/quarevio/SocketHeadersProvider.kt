/*
 * A suspending supplier of socket headers, given an untyped request that may be null.
 */
package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

fun interface SocketHeadersProvider {
    suspend fun getHeaders(request: Any?): Map<String, String>
}
