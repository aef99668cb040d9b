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

class GraphQlCall(
    val operationName: String,
    val query: String,
    val variables: JsonObject,
    /** Request headers, names in lower case. */
    val headers: Map<String, String>,
    /** The caller's valid token, if it sent one. */
    val token: TokenRecord?,
    val state: BackendState,
    val settings: BackendSettings,
    /** The caller's IP address. */
    val address: String = "127.0.0.1",
) {
    fun string(name: String): String? = (variables[name] as? JsonPrimitive)?.contentOrNull
}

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

fun interface GraphQlHandler {
    fun handle(call: GraphQlCall): GraphQlReply
}

class GraphQlOperation(val requiresAuth: Boolean, val handler: GraphQlHandler)

/**
 * Operation name -> handler. Each part registers its handlers from its own file through a
 * register function called in [registerDefaultHandlers].
 */
class GraphQlRegistry {
    private val operations = ConcurrentHashMap<String, GraphQlOperation>()

    fun register(vararg names: String, requiresAuth: Boolean = true, handler: GraphQlHandler) {
        val operation = GraphQlOperation(requiresAuth, handler)
        names.forEach { operations[it] = operation }
    }

    operator fun get(name: String): GraphQlOperation? = operations[name]
}

internal fun registerDefaultHandlers(registry: GraphQlRegistry) {
    registerVersionHandlers(registry)
    registerExperimentHandlers(registry)
    registerSummaryHandlers(registry)
    registerRecommendationHandlers(registry)
    registerDataHandlers(registry)
    registerAccountHandlers(registry)
    registerAlbumHandlers(registry)
    registerChatHandlers(registry)
    registerWizardHandlers(registry)
    registerOldWizardHandlers(registry)
    registerSettingsHandlers(registry)
    registerProfileActionHandlers(registry)
    registerTransactionalPushHandlers(registry)
    registerUserDataHandlers(registry)
    registerOrderActionHandlers(registry)
    registerMainBlockHandlers(registry)
    registerListingHandlers(registry)
    registerPresetHandlers(registry)
}

private val namedOperation =
    Regex("""(?:^|[\s}])(?:query|mutation|subscription)\s+([_A-Za-z][_0-9A-Za-z]*)\s*[({@]""")
private val firstField = Regex("""\{\s*(?:[_A-Za-z][_0-9A-Za-z]*\s*:\s*)?([_A-Za-z][_0-9A-Za-z]*)""")

/**
 * The body's operationName when the client sends one; else the name in the query text (comment
 * lines such as the "#prfrtkn:..." marker skipped); else, for an anonymous query, its first field.
 */
fun operationName(body: JsonObject): String? {
    (body["operationName"] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }?.let { return it }
    val query = (body["query"] as? JsonPrimitive)?.contentOrNull ?: return null
    val text = query.lines().joinToString("\n") { it.substringBefore('#') }
    return namedOperation.find(text)?.groupValues?.get(1) ?: firstField.find(text)?.groupValues?.get(1)
}
