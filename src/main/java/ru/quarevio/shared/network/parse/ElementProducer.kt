/*
 * Wraps a function that builds a JsonElement from a Json instance, and produce just calls it with
 * the given Json.
 */
package ru.quarevio.shared.network.parse

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

sealed class ElementProducer {
    class SerializerProducer(val serializer: (Json) -> JsonElement) : ElementProducer()

    fun produce(json: Json) = when (this) {
        is SerializerProducer -> serializer(json)
    }

    companion object
}
