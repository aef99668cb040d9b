// Backend stand-in for the order summary: sessions whose summary the client loads and publishes as an order.
package server

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** [files]: slide title -> the urls of the images attached on that slide (a file answer of at most [maxFiles]). */
class SummarySession(
    val title: String,
    val answers: Map<String, String?>,
    val files: Map<String, List<String>> = emptyMap(),
    val maxFiles: Int = 5,
) {
    @Volatile var orderId: Long? = null
}

class SummaryState {

    /** Session id -> its wizard answers (slide title -> answer; null when not given). */
    val sessions: MutableMap<String, SummarySession> = ConcurrentHashMap()

    /** The session's order, made once in [orders] for [ownerId]. */
    fun publish(session: SummarySession, orders: OrdersState, ownerId: String?, sessionId: String?, cityId: String? = null): Long =
        session.orderId ?: orders.create(ownerId, cityId).also { it.sessionId = sessionId }.id.also { session.orderId = it }
}

internal fun registerSummaryHandlers(registry: GraphQlRegistry) {
    registry.register("ukSummaryScreenProfiX") { call ->
        val session = call.string("sessionId")?.let { call.state.summaries.sessions[it] }
            ?: return@register GraphQlReply.error("NOT_FOUND", "No summary session ${call.string("sessionId")}")
        GraphQlReply.data("ukSummaryScreenProfiX", summaryJson(session))
    }
    // An answer left empty fails the check, one error per empty slide; else the session becomes an order.
    registry.register("createOrderFromProfiXSession") { call ->
        val session = call.string("sessionId")?.let { call.state.summaries.sessions[it] }
        val errors = when (session) {
            null -> listOf(null to "No summary session ${call.string("sessionId")}")
            else -> session.answers.entries.withIndex().filter { it.value.value.isNullOrBlank() }
                .map { (index, entry) -> index + 1 to "${entry.key} is not answered" }
        }
        val orderId = if (session != null && errors.isEmpty()) call.state.summaries.publish(session, call.state.data.orders, call.token?.userId, call.string("sessionId"), call.state.data.cities.geoByIp[call.address]?.cityId) else null
        GraphQlReply.data("createOrderFromProfiXSession", buildJsonObject {
            put("order", orderId?.let { buildJsonObject { put("_id", it) } } ?: JsonNull)
            put("errors", JsonArray(errors.map { (node, message) -> buildJsonObject { put("nodeId", node); put("message", message) } }))
        })
    }
}

private fun summaryJson(session: SummarySession): JsonObject = buildJsonObject {
    put("title", session.title)
    put("blocks", buildJsonArray {
        add(buildJsonObject {
            put("title", JsonNull)
            put("contents", JsonArray(session.answers.entries.mapIndexed { index, (title, answer) ->
                buildJsonObject {
                    put("slideId", index + 1)
                    put("title", title)
                    put("answers", buildJsonArray {
                        if (answer != null) add(buildJsonObject {
                            put("__typename", "DefaultBlockAnswer")
                            put("value", answer)
                            put("questionRole", "COMMENT")
                            put("type", "Default")
                        })
                        session.files[title]?.let { urls -> add(buildJsonObject {
                            put("__typename", "FileBlockAnswer")
                            put("files", JsonArray(urls.map { url -> buildJsonObject {
                                put("url", url); put("previewUrl", url); put("comment", JsonNull); put("type", "image")
                                put("fileId", JsonNull); put("fileType", "Image"); put("fileName", url.substringAfterLast('/'))
                            } }))
                            put("placeholder", "Add photos")
                            put("maxAvailableCount", session.maxFiles)
                            put("questionRole", "FILE")
                            put("type", "File")
                        }) }
                    })
                }
            }))
        })
    })
    put("events", buildJsonArray {
        if (session.orderId != null) add(buildJsonObject { put("__typename", "ProfiXFlagRemoved") })
    })
}
