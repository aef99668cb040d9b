// Backend stand-in for the new wizard's data sources (`wizardSuggest`): the suggest and tagged
// suggest screens search a source's entries (or a tags source's tags) by term, beside the chosen
// entries. The sources are state, which a test may add to.
package server

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/** An entry of a data source: its id and name, the name of its value, a comment and a rating. */
class WizardSuggestEntry(val id: Int, val name: String, val valueName: String? = null, val comment: String? = null, val rating: Double? = null)

/** The data sources by name; "services.tags" holds the example tags of "services". */
class WizardSuggestState {
    val sources: MutableMap<String, List<WizardSuggestEntry>> = ConcurrentHashMap(mapOf(
        "services" to listOf(
            WizardSuggestEntry(1, "Plumbing", comment = "Pipes, taps, boilers", rating = 4.8),
            WizardSuggestEntry(2, "Pipe repair", rating = 4.5),
            WizardSuggestEntry(3, "Electrician", comment = "Wiring and sockets", rating = 4.9),
            WizardSuggestEntry(4, "Socket install", rating = 4.2),
            WizardSuggestEntry(5, "Painting", rating = 4.6),
            WizardSuggestEntry(6, "Wallpaper", rating = 4.1),
        ),
        "services.tags" to listOf(
            WizardSuggestEntry(11, "Bathroom", valueName = "room"),
            WizardSuggestEntry(12, "Kitchen", valueName = "room"),
            WizardSuggestEntry(13, "Urgent", valueName = "speed"),
        ),
    ))
}

private val suggestStates: MutableMap<BackendState, WizardSuggestState> = Collections.synchronizedMap(WeakHashMap())

val BackendState.wizardSuggest: WizardSuggestState get() = suggestStates.getOrPut(this) { WizardSuggestState() }

/**
 * wizardSuggest: the entries of the named source whose name holds the term (any case), leaving out
 * the chosen ones (selectedIds). An unknown source is refused.
 */
internal fun registerWizardSuggestHandlers(registry: GraphQlRegistry) {
    registry.register("WizardSuggest", "wizardSuggest") { call ->
        val source = call.string("dataSource").orEmpty()
        val entries = call.state.wizardSuggest.sources[source]
            ?: return@register GraphQlReply.error("NOT_FOUND", "No data source $source")
        val term = call.string("term").orEmpty().trim()
        val chosen = (call.variables["selectedIds"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.toSet()
        val found = entries.filter { it.name.contains(term, ignoreCase = true) && it.id.toString() !in chosen }
        GraphQlReply.data("wizardSuggest", buildJsonObject {
            put("items", JsonArray(found.map { entry ->
                buildJsonObject {
                    put("id", entry.id)
                    put("name", entry.name)
                    entry.valueName?.let { put("valueName", it) }
                    entry.comment?.let { put("comment", it) }
                    entry.rating?.let { put("rating", it) }
                }
            }))
        })
    }
}
