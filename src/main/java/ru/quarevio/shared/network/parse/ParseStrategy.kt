/*
 * Turns a JsonElement into a value in one of two ways: by calling a supplied function with the
 * Json and the element, or by decoding through that Json with a serialization strategy.
 */
package ru.quarevio.shared.network.parse

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

sealed class ParseStrategy {
    class FunctionStrategy(val parser: (Json, JsonElement) -> Any?) : ParseStrategy()
    class SerializerStrategy(val parser: DeserializationStrategy<*>) : ParseStrategy()

    fun parse(json: Json, element: JsonElement) = when (this) {
        is FunctionStrategy -> parser(json, element)
        is SerializerStrategy -> json.decodeFromJsonElement(parser, element)
    }
}
