/*
 * Turns each event of the matching kind into one data source request. A TagsParser built from the
 * event's subtitle and the search text supplies the data source URL and extra parameters. These go
 * into a JSON input with the question, the region, the event's item ids and its hasSpace flag. The
 * request runs with a parse step plus success and error handlers; a stream error goes to the same
 * error handler, and completion does nothing.
 */
package ru.quarevio.android.wizard.impl.suggest.domain

import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.ApiMethod
import ru.quarevio.SuggestEvent
import ru.quarevio.TagsParser
import rx.Subscriber

/**
 * Runs each published search of its kind ([tags] or variants) against the event's data source:
 * the `wizardSuggest` query, for the question [questionId] in [regionId], with [extra] as the
 * quantity asked for. The reply goes to the interactor's view.
 */
class SuggestSearchSubscriber(
    private val tags: Boolean,
    private val interactor: SuggestInteractor,
    private val regionId: String,
    private val questionId: String,
    private val term: String,
    private val extra: String
) : Subscriber<SuggestEvent>() {

    override fun onNext(event: SuggestEvent) {
        // Events of the other kind are skipped, so each subscriber reacts only to its own kind.
        if (event.isTags != tags) return
        // An empty event title falls back to the term given at construction, and this query is
        // also what the success handler receives.
        val query = event.title.ifEmpty { term }
        val parser = TagsParser(tagsUrl = event.subtitle, query = query, language = "", selectedAnswers = emptyList(), quantity = extra)
        val input = JSONObject().apply {
            put("dataSource", parser.url)
            // Later keys overwrite earlier ones, so tags, questionId, regionId, selectedIds and
            // afterLast win over parser parameters of the same name.
            parser.params().forEach { (key, value) -> put(key, value) }
            put("tags", tags)
            put("questionId", questionId)
            put("regionId", regionId)
            put("selectedIds", JSONArray(event.items.map { it.id }))
            put("afterLast", event.hasSpace)
        }
        interactor.dataSource.execute(
            SUGGEST_OPERATION, input, false,
            LoadFromDatasourceParse(parser), LoadFromDatasourceSuccess(tags, interactor, query), LoadFromDatasourceError(tags, interactor)
        )
    }

    override fun onCompleted() = Unit

    override fun onError(e: Throwable) {
        LoadFromDatasourceError(tags, interactor).invoke(e)
    }

    companion object {
        val SUGGEST_OPERATION = ApiMethod(
            "WizardSuggest",
            "query WizardSuggest(\$dataSource: String!, \$term: String, \$tags: Boolean, \$questionId: String, \$regionId: String, " +
                "\$selectedIds: [ID], \$afterLast: Boolean, \$quantity: String, \$language: String, \$selected: String) { " +
                "wizardSuggest(dataSource: \$dataSource, term: \$term, tags: \$tags, questionId: \$questionId, regionId: \$regionId, " +
                "selectedIds: \$selectedIds, afterLast: \$afterLast, quantity: \$quantity, language: \$language, selected: \$selected) " +
                "{ items { id name valueName comment rating } } }"
        )
    }
}
