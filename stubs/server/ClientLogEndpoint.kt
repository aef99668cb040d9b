// Backend stand-in for the client log endpoint: POST /client-log with a list of log records.
// It keeps every record it takes and answers {success, error}.
package server

import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

const val CLIENT_LOG_PATH = "/client-log"

class ClientLogEndpoint {
    val records = CopyOnWriteArrayList<JsonObject>()

    fun handle(exchange: HttpExchange): Pair<Int, JsonElement> {
        if (exchange.requestMethod != "POST") return 405 to reply(false, "POST only")
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonArray
            ?: return 400 to reply(false, "The body is no JSON array")
        val taken = body.filterIsInstance<JsonObject>()
        if (taken.size != body.size || taken.any { "time" !in it || "level" !in it || "message" !in it }) {
            return 200 to reply(false, "Each record needs time, level and message")
        }
        records += taken
        return 200 to reply(true, null)
    }

    private fun reply(success: Boolean, error: String?): JsonObject = buildJsonObject {
        put("success", success)
        error?.let { put("error", it) }
    }
}
