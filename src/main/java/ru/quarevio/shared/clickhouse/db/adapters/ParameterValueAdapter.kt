/*
 * Converts event parameters to and from a JSON string column for SQLDelight. Encoding always
 * writes the polymorphic EventParam form. Decoding first tries that same form, and if it fails,
 * reads an older layout of raw JSON data plus a class name. That older layout is then mapped onto
 * the matching parameter type.
 */
package ru.quarevio.shared.clickhouse.db.adapters

import app.cash.sqldelight.ColumnAdapter
import kotlinx.serialization.SerialName
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.double
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import ru.quarevio.shared.clickhouse.data.BooleanParam
import ru.quarevio.shared.clickhouse.data.DoubleParam
import ru.quarevio.shared.clickhouse.data.EventParam
import ru.quarevio.shared.clickhouse.data.FloatParam
import ru.quarevio.shared.clickhouse.data.IntParam
import ru.quarevio.shared.clickhouse.data.ListParam
import ru.quarevio.shared.clickhouse.data.LongParam
import ru.quarevio.shared.clickhouse.data.PrimitiveParam
import ru.quarevio.shared.clickhouse.data.StringParam

class ParameterValueAdapter(private val json: Json) : ColumnAdapter<EventParam, String> {

    /**
     * If the fallback parse also fails, its exception reaches the caller.
     */
    override fun decode(databaseValue: String): EventParam {
        return try {
            json.decodeFromString(EventParam.serializer(), databaseValue)
        } catch (e: SerializationException) {
            // Only a SerializationException from the first attempt triggers the fallback.
            parseValue(databaseValue)
        }
    }

    override fun encode(value: EventParam): String {
        return json.encodeToString(EventParam.serializer(), value)
    }

    // Fallback format: a JSON value together with the simple name of its Kotlin class
    @Serializable
    private data class Value(val data: JsonElement, @SerialName("class") val clazz: String)

    /**
     * For example, {"data":5,"class":"Int"} becomes IntParam(5).
     */
    private fun parseValue(string: String): EventParam {
        return with(json.decodeFromString(Value.serializer(), string)) {
            // Array elements always become StringParam, whatever the class name says. A JSON
            // object keeps the whole raw input string as its StringParam.
            when (data) {
                is JsonArray -> ListParam(data.jsonArray.map { it.jsonPrimitive.content.let(::StringParam) })
                is JsonPrimitive -> primitiveParam(data, clazz)
                else -> StringParam(string)
            }
        }
    }

    /**
     * Any class name not listed, including a null primitive's, yields StringParam of the raw
     * content.
     */
    private fun primitiveParam(data: JsonPrimitive, clazz: String): PrimitiveParam {
        return when {
            // Each typed accessor throws if the content does not parse as that type.
            clazz == Int::class.simpleName     -> IntParam(data.int)
            clazz == Long::class.simpleName    -> LongParam(data.long)
            clazz == Float::class.simpleName   -> FloatParam(data.float)
            clazz == Double::class.simpleName  -> DoubleParam(data.double)
            clazz == Boolean::class.simpleName -> BooleanParam(data.boolean)
            else                               -> StringParam(data.content)
        }
    }
}
