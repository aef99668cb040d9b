package ru.quarevio

import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.android.wizard.impl.suggest.domain.SuggestSearchSubscriber

/** Runs the wizard's backend operations; each call answers once, through onComplete or onError. */
interface TagsRepository {
    fun <T> execute(
        operation: ApiMethod,
        input: JSONObject,
        withSecurity: Boolean,
        resultParser: (JSONObject) -> T,
        onComplete: (T) -> Unit,
        onError: (Throwable) -> Unit
    )

    /**
     * Searches the tags of the data source [url] with the parameters [map] (the term, and the ids
     * chosen so far, which are left out); answers once, like [execute].
     */
    fun <T> loadTags(url: String, map: Map<String, String>, needToPushQuery: Boolean, parser: (JSONObject) -> T, onSuccess: (T) -> Unit, onFailure: (Throwable) -> Unit) {
        val input = JSONObject(map).put("dataSource", url).put("tags", true)
            .put("selectedIds", JSONArray(map["selected"].orEmpty().split(",").filter { it.isNotEmpty() }))
        execute(SuggestSearchSubscriber.SUGGEST_OPERATION, input, needToPushQuery, parser, onSuccess, onFailure)
    }
}
