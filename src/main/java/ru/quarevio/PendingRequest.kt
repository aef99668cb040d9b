/*
 * Pairs a request event with the callbacks for its outcome: onSuccess takes the answering
 * ApiEvent, onError the failure.
 */
package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

class PendingRequest(val event: RequestEvent, val onSuccess: (ApiEvent) -> Unit, val onError: (Throwable) -> Unit)
