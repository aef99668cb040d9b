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
    registerWizardSuggestHandlers(registry)
    registerSettingsHandlers(registry)
    registerProfileActionHandlers(registry)
    registerTransactionalPushHandlers(registry)
    registerUserDataHandlers(registry)
    registerOrderActionHandlers(registry)
    registerMainBlockHandlers(registry)
    registerListingHandlers(registry)
    registerPresetHandlers(registry)
    registerDeepLinkHandlers(registry)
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
