// Backend stand-in for tests and the start: the /graphql operation registry and its call and reply types.
package server

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/**
 * Serializes a reply, omitting null data and an empty errors list; errors carry a code and
 * message.
 */
class GraphQlReply(val data: JsonElement?, val errors: List<JsonObject> = emptyList()) {
    fun toJson(): JsonObject = buildJsonObject {
        if (data != null) put("data", data)
        if (errors.isNotEmpty()) put("errors", JsonArray(errors))
    }

    companion object {
        fun data(key: String, value: JsonElement): GraphQlReply = GraphQlReply(buildJsonObject { put(key, value) })

        fun error(code: String, message: String): GraphQlReply = GraphQlReply(null, listOf(errorJson(code, message)))

        fun errorJson(code: String, message: String): JsonObject = buildJsonObject {
            put("code", code)
            put("message", message)
        }
    }
}
