/*
 * Turns an old-wizard session reply JSON into a SlideResponse, paired with a map from icon name to
 * URL. parse reads the top-level arrays and hands each slide to slide, each question to question
 * and each settings array to settings. Every array read goes through the objects extension, so an
 * absent array gives an empty list rather than null. Questions, checks and settings whose type or
 * key matches no enum value are dropped. An error whose level matches none is kept, with a null
 * level.
 */
package ru.quarevio

import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.SlideSubmitError
import ru.quarevio.android.wizardold.objects.WizardAction

/**
 * Reads an old-wizard session reply: its slides, errors and actions, and its icons, whose
 * relative URLs are taken against baseUrl.
 */
class BoundingBoxParser(private val baseUrl: String?) {

    /**
     * Only the reply's id is read with getString, so a reply without an id throws JSONException.
     * The other fields are optional, and optString's empty string is turned into null by ifEmpty.
     */
    fun parse(json: JSONObject): Pair<SlideResponse, Map<String, String>> {
        val response = SlideResponse(
            id = json.getString("id"),
            slides = json.optJSONArray("slides").objects().map(::slide).toMutableList(),
            errors = json.optJSONArray("errors").objects().map { error ->
                SlideSubmitError(
                    error.optString("type").ifEmpty { null },
                    error.optString("questionId").ifEmpty { null },
                    SlideSubmitError.Level.values().find { it.apiValue == error.optString("level") },
                    error.optString("message").ifEmpty { null },
                )
            },
            answers = json.optJSONArray("actions").objects().map { WizardAction(it.getString("type"), it.optString("value").ifEmpty { null }) },
            status = json.optString("status").ifEmpty { null },
        )
        // LinkedHashMap keeps the icons in the order the JSON object's keys are iterated.
        val icons = LinkedHashMap<String, String>()
        json.optJSONObject("icons")?.let { obj ->
            obj.keys().forEach { name ->
                val url = obj.getString(name)
                // Absolute URLs (starting with "http") are kept as they are, and so is every URL
                // when baseUrl is null. Otherwise exactly one slash joins the two: base "base/"
                // with "/img/a.png" gives "base/img/a.png".
                icons[name] = if (url.startsWith("http") || baseUrl == null) url else baseUrl.trimEnd('/') + "/" + url.trimStart('/')
            }
        }
        return response to icons
    }

    /**
     * A slide without "number" gets 0 from optInt.
     */
    private fun slide(json: JSONObject) = LegacySlide(
        id = json.getString("id"),
        number = json.optInt("number"),
        questions = json.optJSONArray("questions").objects().mapNotNull(::question),
        settings = settings(json.optJSONArray("settings")),
        title = json.optString("title").ifEmpty { null },
    )

    /**
     * Returns null for an unknown question type, so slide's mapNotNull drops that question.
     */
    private fun question(json: JSONObject): Question? {
        val type = Question.Type.values().find { it.value == json.optString("type") } ?: return null
        // Checks are keyed by type, so a later check of the same type overwrites the earlier one's
        // message; checks of an unknown type are skipped.
        val checks = LinkedHashMap<Requirement.CheckType, String>()
        json.optJSONArray("checks").objects().forEach { check ->
            Requirement.CheckType.values().find { it.apiVal == check.optString("type") }?.let { checks[it] = check.optString("message") }
        }
        return Question(
            json.getString("id"),
            type,
            json.optString("title"),
            json.optBoolean("freeEntry"),
            Requirement(json.optBoolean("required"), checks),
            json.optJSONArray("defaultAnswers").objects().map { ResponseItem(it.optString("id"), it.optString("value").ifEmpty { null }) }.toMutableList(),
            json.optJSONArray("answers").objects().map { AnswerOption(it.getString("id"), it.optString("title"), it.optBoolean("freeEntry")) }.toMutableList(),
            settings(json.optJSONArray("settings")),
        )
    }

    /**
     * A null array gives empty settings, and settings with an unknown key are left out.
     */
    private fun settings(array: JSONArray?) = SlideSettings(array.objects().mapNotNull { setting ->
        Setting.Type.values().find { it.key == setting.optString("key") }?.let { Setting(it, setting.optString("value")) }
    })

    /**
     * getJSONObject throws JSONException when an element of the array is not an object.
     */
    private fun JSONArray?.objects(): List<JSONObject> =
        if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }
}
