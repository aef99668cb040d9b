package ru.quarevio

import org.json.JSONObject
import ru.quarevio.android.wizard.impl.objects.Answer

/**
 * A search of a wizard data source ([tagsUrl]) for [query], beside the answers chosen so far, and
 * the reading of its reply (`wizardSuggest.items`, each with id, name, valueName, comment, rating).
 */
class TagsParser(
    private val tagsUrl: String,
    private val query: String,
    private val language: String,
    private val selectedAnswers: List<Answer.ChoiceAnswer>,
    private val quantity: String,
) {
    val url: String get() = tagsUrl

    fun params(): Map<String, String> = linkedMapOf(
        "term" to query,
        "language" to language,
        "selected" to selectedAnswers.joinToString(",") { it.index.toString() },
        "quantity" to quantity,
    )

    fun parse(json: JSONObject): List<Tag> {
        val items = json.getJSONObject("data").getJSONObject("wizardSuggest").getJSONArray("items")
        return (0 until items.length()).map { index ->
            val item = items.getJSONObject(index)
            Tag(
                id = item.getInt("id"),
                name = item.getString("name"),
                valueName = item.optString("valueName").takeIf { item.has("valueName") && !item.isNull("valueName") },
                comments = listOfNotNull(item.optString("comment").takeIf { it.isNotEmpty() && !item.isNull("comment") }?.let(::TagComment)),
                rating = if (item.has("rating") && !item.isNull("rating")) item.getDouble("rating").toFloat() else null
            )
        }
    }
}
