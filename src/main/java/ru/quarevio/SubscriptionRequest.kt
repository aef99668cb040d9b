/*
 * Bundles one socket subscription: the event describing it, its listener, and the callbacks that
 * get each data event it yields or its failure.
 */
package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

class SubscriptionRequest(
    val event: SubscriptionRequestEvent,
    val listener: SubscriptionClient.Listener,
    val onEvent: (SubscriptionDataEvent) -> Unit,
    val onError: (Throwable) -> Unit,
)
