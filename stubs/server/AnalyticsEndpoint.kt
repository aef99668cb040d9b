// Backend stand-in for the Clickhouse events endpoint: POST /analytics?consumer=MOBILE&event_names=...
// with {client_sent_time, events}. It keeps every batch it takes and answers {success, error}; while
// rateLimited is set it answers 429 and keeps nothing; while refusal is set it keeps the batch and
// answers {success: false, error: refusal}.
package server

import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class AnalyticsBatch(val query: String?, val body: JsonObject)

class AnalyticsEndpoint {
    /** While set, every batch is refused with 429. */
    @Volatile var rateLimited: Boolean = false

    /** While set, every batch is kept but answered with success false and this error. */
    @Volatile var refusal: String? = null

    val batches = CopyOnWriteArrayList<AnalyticsBatch>()

    fun handle(exchange: HttpExchange): Pair<Int, JsonElement> {
        if (exchange.requestMethod != "POST") return 405 to reply(false, "POST only")
        if (rateLimited) return 429 to reply(false, "Too many requests")
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonObject
            ?: return 400 to reply(false, "The body is no JSON object")
        if ("events" !in body || "client_sent_time" !in body) return 200 to reply(false, "events and client_sent_time are required")
        batches += AnalyticsBatch(exchange.requestURI.rawQuery, body)
        return 200 to refusal.let { reply(it == null, it) }
    }

    private fun reply(success: Boolean, error: String?): JsonObject = buildJsonObject {
        put("success", success)
        error?.let { put("error", it) }
    }
}
