/*
 * Decides, for each response format, whether a JSON response holds data, how that data is decoded
 * and how its error list is read. The lenient strategy treats every response as holding data and
 * reports no errors. The data-key strategy reads the "data" object, can step one level into a
 * named key, and decodes "errors" with ResponseErrorParser.
 */
package app.network.response

import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.parse.ResponseErrorParser

sealed class ResponseErrorStrategy {
    abstract val parser: ParseStrategy
    /**
     * Both strategies here return an empty list rather than null when there are no errors.
     */
    abstract fun parseErrors(json: Json, responseJson: JsonElement): List<Any>?
    abstract fun hasData(element: JsonElement): Boolean
    abstract val isEnabled: Boolean

    /**
     * Every response counts as holding data, yet no errors are ever reported.
     */
    class LenientErrorStrategy(
        override val parser: ParseStrategy,
        override val isEnabled: Boolean = true
    ) : ResponseErrorStrategy() {
        override fun hasData(element: JsonElement): Boolean {
            return true
        }

        override fun parseErrors(json: Json, responseJson: JsonElement): List<Any>? {
            return emptyList()
        }
    }

    /**
     * Стратегия для ответов, где данные лежат в ключе "data"
     * (при заданном dataKey — во вложенном ключе), а ошибки — в ключе "errors".
     */
    class DataKeyErrorStrategy(
        private val dataKey:String?,
        private val dataParser:ParseStrategy
    ) : ResponseErrorStrategy() {

        override val isEnabled: Boolean
            get() = true

        /**
         * A new FunctionStrategy is built on each read of this property. Example: with dataKey
         * "items" and {"data":{"items":[1]}}, it passes [1] to dataParser. With {"data":null}, or
         * with no "items" key, it throws SerializationException.
         */
        override val parser: ParseStrategy.FunctionStrategy
            get() = ParseStrategy.FunctionStrategy { json, jsonElement ->
                val parsedDataElement = jsonElement
                    .jsonObject
                    .get("data")
                    .let { if (it is JsonNull) null else it }
                if (parsedDataElement != null) {
                    // If "data" is not an object, for example an array, this throws
                    // IllegalArgumentException rather than SerializationException.
                    val dataObject = parsedDataElement.jsonObject
                    if (dataObject == null) {
                        throw SerializationException("Not found key data in response on warp request")
                    } else if (dataKey.isNullOrEmpty()) {
                        dataParser.parse(json, dataObject)
                    } else {
                        val dataKeyObject = dataObject.get(dataKey)
                            ?.let { if (it is JsonNull) null else it }
                        if (dataKeyObject == null) {
                            throw SerializationException("Not found key $dataKey in data of response on warp request")
                        } else {
                            dataParser.parse(json, dataKeyObject)
                        }
                    }
                } else {
                    throw SerializationException("Not found key data in response on warp request")
                }
            }

        /**
         * True only when the response is an object whose "data" is present and not JSON null; a
         * response that is not an object gives false instead of throwing.
         */
        override fun hasData(element: JsonElement): Boolean {
            return try {
                element
                    .jsonObject
                    .get("data")
                    .let { if (it is JsonNull) null else it } != null
            } catch (e: Exception) {
                false
            }
        }

        /**
         * A missing "errors" key, or one that fails to decode, gives an empty list. Other
         * exceptions still propagate, such as the IllegalArgumentException thrown when the
         * response is not an object.
         */
        override fun parseErrors(json: Json, responseJson: JsonElement): List<Any>? {
            return try {
                responseJson.jsonObject
                    .get("errors")
                    ?.let { json.decodeFromJsonElement(ListSerializer(ResponseErrorParser), it) }
                    ?: emptyList()
            } catch (e: SerializationException) {
                emptyList()
            }
        }
    }

    companion object
}
