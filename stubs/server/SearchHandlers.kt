// Backend stand-in for tests and the start: the sage search over a small catalogue of services and
// specialists, the check of a search term before an order is made for it, and each project's
// dictionary of words.
package server

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class CatalogueEntry(val id: String, val text: String, val kind: String, val project: String)

class SearchCatalogue {
    val entries: MutableList<CatalogueEntry> = java.util.concurrent.CopyOnWriteArrayList(
        listOf(
            CatalogueEntry("101", "Репетитор по математике", "service", "repetitor"),
            CatalogueEntry("102", "Репетитор по английскому языку", "service", "repetitor"),
            CatalogueEntry("103", "Ремонт квартир", "service", "remont"),
            CatalogueEntry("104", "Установка счётчиков воды", "service", "remont"),
            CatalogueEntry("p1", "Ремонтная бригада Иванова", "profile", "remont"),
        )
    )

    /** A project -> the words its screens use (e.g. what its specialists are called). */
    val dictionaries: MutableMap<String, Map<String, String>> = ConcurrentHashMap(
        mapOf(
            "remont" to mapOf("specialists" to "мастера"),
            "repetitor" to mapOf("specialists" to "репетиторы"),
        )
    )

    /** A word of a term -> the error code that forbids ordering it. */
    val forbidden: MutableMap<String, String> = ConcurrentHashMap(
        mapOf(
            "счётчик" to "SPECIAL_SETUP_COUNTER_LICENCE",
            "касс" to "SPECIAL_CASHBOX_LICENCE",
            "оружие" to "DANGEROUS_GOODS",
        )
    )
}

/** The hits of one kind; the services' section also carries their projects, by name, as tags. */
private fun hits(catalogue: SearchCatalogue, query: String, kind: String, size: Int, projects: Map<String, String>): JsonObject {
    val words = query.lowercase().split(' ').filter { it.isNotBlank() }
    val found = catalogue.entries
        .filter { it.kind == kind && words.isNotEmpty() && words.all { w -> it.text.lowercase().contains(w) } }
        .take(size)
    return buildJsonObject {
        put("hits", JsonArray(found.map { entry ->
            buildJsonObject {
                put("text", entry.text)
                val start = entry.text.lowercase().indexOf(words.first())
                put("highlighted", entry.text.substring(0, start) + "<b>" +
                    entry.text.substring(start, start + words.first().length) + "</b>" +
                    entry.text.substring(start + words.first().length))
                put("entities", buildJsonArray {
                    add(buildJsonObject {
                        put("id", entry.id)
                        put("kind", entry.kind)
                        put("project", buildJsonArray { add(JsonPrimitive(entry.project)) })
                    })
                })
            }
        }))
        put("tags", JsonArray(found.filter { it.kind == "service" }.map { projects[it.project] ?: it.project }.distinct().map { name ->
            buildJsonObject {
                put("text", name)
                put("ahead", "$query $name")
            }
        }))
    }
}

internal fun registerSearchHandlers(registry: GraphQlRegistry) {
    registry.register("SAGE2", requiresAuth = false) { call ->
        if (call.headers["x-gate-force-anon"] != "true") {
            return@register GraphQlReply.error("FORBIDDEN", "Search is anonymous only")
        }
        val query = call.string("query")
            ?: return@register GraphQlReply.error("BAD_VARIABLES", "query is missing")
        val mode = call.string("mode")
        if (mode != "suggest" && mode != "multisearch") {
            return@register GraphQlReply.error("BAD_VARIABLES", "Unknown SageMode $mode")
        }
        val size = call.string("size")?.toIntOrNull() ?: 20
        val catalogue = call.state.data.search
        val code = catalogue.forbidden.entries.firstOrNull { query.lowercase().contains(it.key) }?.value
        GraphQlReply(buildJsonObject {
            val projects = call.state.data.mainBlocks.projects
            put("services", hits(catalogue, query, "service", size, projects))
            put("profiles", hits(catalogue, query, "profile", size, projects))
            put("validate", buildJsonObject {
                put("success", code == null)
                put("errors", JsonArray(listOfNotNull(code?.let { JsonPrimitive("Ordering \"$query\" is not allowed") })))
                if (code != null) put("errorCode", code)
            })
        })
    }
    registry.register("Dictionary", requiresAuth = false) { call ->
        val query = call.string("query")
            ?: return@register GraphQlReply.error("BAD_VARIABLES", "query is missing")
        val forms = call.state.data.search.dictionaries[query].orEmpty()
        GraphQlReply(buildJsonObject {
            put("dictionary", buildJsonObject {
                put("forms", JsonArray(forms.map { (key, value) ->
                    buildJsonObject {
                        put("key", key)
                        put("value", value)
                    }
                }))
            })
        })
    }
    // services(id: [...]): the catalogue's services of the ids asked for, with their project.
    registry.register("getPServiceById", requiresAuth = false) { call ->
        val ids = (call.variables["pServiceIds"] as? JsonArray).orEmpty().map { (it as JsonPrimitive).content }
        GraphQlReply.data("services", JsonArray(call.state.data.search.entries.filter { it.kind == "service" && it.id in ids }.map {
            buildJsonObject {
                put("_id", it.id)
                put("name", it.text)
                put("project", buildJsonObject { put("_id", it.project) })
                put("hasWizard", true)
            }
        }))
    }
}
