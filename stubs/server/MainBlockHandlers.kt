// Backend stand-in for the main screen's blocks (mobAppBlocks): each block is kept with its type
// name (as the app asks for it) and, where it is local, its city.
package server

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class MainBlockRecord(val type: String, val cityId: String?, val json: JsonObject)

class MainBlocksState {
    val blocks: MutableList<MainBlockRecord> = CopyOnWriteArrayList(
        listOf(MainBlockRecord("RUBRICATOR", "1", rubricatorCategories("Популярные категории", "remont" to "Ремонт", "repetitor" to "Репетиторы"))),
    )

    companion object {
        /** A rubricator in category mode: one entry per (project id, name). */
        fun rubricatorCategories(title: String, vararg projects: Pair<String, String>): JsonObject = buildJsonObject {
            put("__typename", "MobAppRubricatorItem")
            put("updateStrategy", "FORCE")
            put("title", title)
            put("viewMode", "CATEGORY")
            putJsonArray("rubricator") {
                projects.forEach { (id, name) ->
                    add(buildJsonObject {
                        putJsonObject("title") {
                            put("text", name)
                            putJsonObject("city") { putJsonObject("project") { put("_id", id) } }
                        }
                    })
                }
            }
        }
    }
}

private fun JsonObject.names(key: String): List<String> =
    (this[key] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.orEmpty()

internal fun registerMainBlockHandlers(registry: GraphQlRegistry) {
    // The asked types (all when none), less the excluded ones, of the city or of no city.
    registry.register("mobAppBlocks", requiresAuth = false) { call ->
        val types = call.variables.names("blocksTypes")
        val excluded = call.variables.names("excludeBlocks")
        val cityId = call.string("cityId")
        val blocks = call.state.data.mainBlocks.blocks.filter {
            (types.isEmpty() || it.type in types) && it.type !in excluded && (it.cityId == null || it.cityId == cityId)
        }
        val specialists = call.state.data.profiles.specialists.filter { it.cityId == cityId }
        GraphQlReply.data("mobAppBlocks", JsonArray(blocks.map { if (it.type == "RUBRICATOR") it.json.withCounts(specialists) else it.json }))
    }
    // Hides a wizard session that can be hidden from the wizard-sessions blocks; any other is refused.
    registry.register("setSessionHideForMobileAppBlocks") { call ->
        val sessionId = call.string("sessionId")
        val state = call.state.data.mainBlocks
        val record = state.blocks.firstOrNull { record ->
            record.type == "WIZARD_SESSIONS" && record.sessions().any { it.str("sessionId") == sessionId && it["canHide"]?.toString() == "true" }
        }
        if (record != null) {
            val kept = JsonArray(record.sessions().filter { it.str("sessionId") != sessionId })
            state.blocks[state.blocks.indexOf(record)] = MainBlockRecord(record.type, record.cityId, JsonObject(record.json + ("subBlocks" to kept)))
        }
        GraphQlReply.data("setSessionHideForMobileAppBlocks", buildJsonObject { put("success", record != null) })
    }
}

/** Each rubricator entry counts the city's specialists of its project. */
private fun JsonObject.withCounts(specialists: List<SpecialistRecord>): JsonObject {
    val entries = (this["rubricator"] as? JsonArray)?.filterIsInstance<JsonObject>() ?: return this
    return JsonObject(this + ("rubricator" to JsonArray(entries.map { entry ->
        val title = entry["title"] as? JsonObject ?: return@map entry
        val project = ((title["city"] as? JsonObject)?.get("project") as? JsonObject)?.get("_id")?.let { (it as? JsonPrimitive)?.contentOrNull }
        val count = JsonPrimitive(specialists.count { project in it.projects })
        JsonObject(entry + ("title" to JsonObject(title + ("count" to count))))
    })))
}

private fun MainBlockRecord.sessions(): List<JsonObject> = (json["subBlocks"] as? JsonArray)?.filterIsInstance<JsonObject>().orEmpty()
