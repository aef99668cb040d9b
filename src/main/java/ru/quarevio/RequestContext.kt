/*
 * Wraps one kotlinx Json instance that by default ignores unknown keys. Socket text is parsed into
 * a JsonElement first, then decoded with the deserializer given.
 */
package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent

/** Parses and decodes the chat socket's JSON. */
class RequestContext(val json: Json = Json { ignoreUnknownKeys = true }) {
    // Throws a serialization exception on malformed text.
    fun parse(text: String): JsonElement = json.parseToJsonElement(text)

    fun <T> decode(deserializer: DeserializationStrategy<T>, element: JsonElement): T = json.decodeFromJsonElement(deserializer, element)
}
