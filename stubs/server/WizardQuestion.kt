// Backend stand-in for the wizard player (`wizardRun`): a small questionnaire of two slides, run
// per session from state; answers are checked on submit, and the last submit creates an order.
package server

import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** A question of the questionnaire: its id, API type ("Text", "Phone", "Email", "Choice", "Number", "File", "Code", "Date", "DateTime", "Time", "Schedule", "Info", "YandexGeo", "MapChoice": a choice made on the map, sent as a "Choice" with the "Map" widget), title, variants (a schedule's days, an info block's lines), a schedule's time slots, for a number how many fields ("Single" or "Pair", from and to), a choice's variant that takes free text, and the data source a choice is made from (its suggest), or the tags source a tag choice offers its tags from (typed as free text with the tags as hints when [autocomplete]). */
class WizardQuestion(val id: Int, val type: String, val title: String, val required: Boolean, val variants: List<String> = emptyList(), val arity: String = "Single", val slots: List<String> = emptyList(), val freeEntry: Int? = null, val dataSource: String? = null, val tagsDataSource: String? = null, val autocomplete: Boolean = false)
