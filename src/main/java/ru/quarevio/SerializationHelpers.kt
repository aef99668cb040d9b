package ru.quarevio

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

object SerializationHelpers {
    /** [value] encoded by the serializer that [module] finds for [type]. */
    fun encodeByClass(type: Class<*>, module: SerializersModule, json: Json, value: Any): JsonElement =
        json.encodeToJsonElement(module.serializer(type), value)
}
