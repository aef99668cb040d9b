/*
 * Collects named JsonElements and wraps them in a JsonObject. The put extensions store primitives,
 * nested objects or arrays, and putting a key again replaces its value while keeping its first
 * position.
 */
package ru.quarevio

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray

/**
 * Builds a request's variables as a JSON object; a null value is sent as JSON null.
 */
class RequestParamsBuilder {
    /**
     * A linked map, so the built JSON keeps keys in the order they were first put.
     */
    internal val content: MutableMap<String, JsonElement> = linkedMapOf()

    fun build(): JsonObject = JsonObject(content)
}

fun RequestParamsBuilder.putString(key: String, value: String?) {
    content[key] = JsonPrimitive(value)
}

fun RequestParamsBuilder.putNumber(key: String, value: Number?) {
    content[key] = JsonPrimitive(value)
}

fun RequestParamsBuilder.putBoolean(key: String, value: Boolean?) {
    content[key] = JsonPrimitive(value)
}

/**
 * The block runs on a fresh builder, so nested keys never mix with the outer ones.
 */
fun RequestParamsBuilder.putObject(key: String, block: RequestParamsBuilder.() -> Unit) {
    content[key] = RequestParamsBuilder().apply(block).build()
}

fun RequestParamsBuilder.putArray(key: String, block: JsonArrayBuilder.() -> Unit) {
    content[key] = buildJsonArray(block)
}

fun primitiveOf(value: String): JsonPrimitive = JsonPrimitive(value)
