/*
 * Collects a log record's optional fields, each null until set, and converts arbitrary values to
 * JSON in two forms: toJsonValue gives plain maps, lists and scalars, while toJsonElement gives
 * kotlinx JsonElements.
 */
package ru.quarevio

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import ru.quarevio.shared.clientlogger.data.LogGraphQL

/** The optional details of a client log record, set in the record's builder block. */
class ClientLogRecordBuilder {
    var title: String? = null
    var description: String? = null
    var code: String? = null
    var requestId: String? = null
    var params: Map<String, Any?>? = null
    var graphQL: LogGraphQL? = null
    var extraId: Map<String, Long>? = null
    var requestName: Map<String, String>? = null
    var traceId: Map<String, String>? = null
    var url: ParsedUrl? = null

    /** Lists and maps stay nested; anything else becomes its text. */
    fun toJsonValue(value: Any?): Any? = when (value) {
        // Scalars pass through unchanged, map keys become their strings, and values recurse; for
        // example, mapOf(1 to listOf(2)) gives {"1": [2]}, and an enum becomes its name via
        // toString.
        null, is String, is Number, is Boolean -> value
        is Map<*, *> -> value.entries.associate { it.key.toString() to toJsonValue(it.value) }
        is Iterable<*> -> value.map(::toJsonValue)
        else -> value.toString()
    }

    /**
     * Mirrors toJsonValue branch by branch, so both functions give the same shape for the same
     * input.
     */
    fun toJsonElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJsonElement(it.value) })
        is Iterable<*> -> JsonArray(value.map(::toJsonElement))
        else -> JsonPrimitive(value.toString())
    }
}
