/*
 * Turns search requests into suggestion lists for a presenter. requestSuggestions and
 * requestTagSuggestions only push a SuggestRequest into a PublishSubject, and nothing is fetched
 * until loadSuggestions(session, question, isMap) subscribes to it. That subscription passes each
 * request through SearchRequestWrapper on the computation scheduler and then handles it on the
 * main thread. It sends the request either to the map callback or to a GraphQL query through the
 * network provider, whose parsed response fills IconCache and is shown by the presenter.
 * Subscriptions live in one CompositeSubscription that dispose and cancel clear.
 */
package ru.quarevio.android.wizardold.suggest.domain

import org.json.JSONArray
import org.json.JSONObject
import rx.subjects.PublishSubject
import ru.quarevio.SearchRequestWrapper
import ru.quarevio.SuggestPresenter
import ru.quarevio.NetworkProviderApi
import ru.quarevio.LegacySuggestItem
import rx.subscriptions.CompositeSubscription
import rx.schedulers.Schedulers
import ru.quarevio.SuggestInteractorApi
import ru.quarevio.SuggestService
import rx.android.schedulers.AndroidSchedulers
import ru.quarevio.MapInstance
import ru.quarevio.IconCache
import ru.quarevio.ViewProvider
import ru.quarevio.SuggestRequest
import ru.quarevio.SuggestResponse
import ru.quarevio.SuggestResponseParser

class SuggestInteractor(
    private val presenterProvider: ViewProvider<SuggestPresenter>,
    private val requestExecutor: NetworkProviderApi,
    private val suggestCache: IconCache,
    private val mapCallback: MapInstance?
) : SuggestInteractorApi, SuggestService {

    /**
     * A PublishSubject replays nothing, so requests emitted before loadSuggestions subscribes are
     * dropped; calling loadSuggestions twice without dispose leaves two subscribers, and each
     * request then runs twice.
     */
    private val requestSubject = PublishSubject.create<SuggestRequest>()

    private val disposables = CompositeSubscription()

    override fun requestSuggestions(
        term: String,
        id: String,
        excludeIds: List<String>
    ) {
        requestSubject.onNext(
            SuggestRequest(
                term = term,
                id = id,
                excludeIds = excludeIds,
                isTagsQuery = false
            )
        )
    }

    override fun requestTagSuggestions(
        term: String,
        id: String,
        excludeIds: List<String>
    ) {
        requestSubject.onNext(
            SuggestRequest(
                term = term,
                id = id,
                excludeIds = excludeIds,
                isTagsQuery = true
            )
        )
    }

    override fun dispose() {
        // clear unsubscribes everything but keeps the composite usable, so a later loadSuggestions
        // can subscribe again.
        disposables.clear()
    }

    /** The suggest screen's calls: the session is the items' source; the first chosen value comes back as preselected. */
    override fun requestItems(source: String?, questionId: String, needsPoint: Boolean) =
        loadSuggestions(source.orEmpty(), questionId, needsPoint)

    /**
     * Uses the first selected value as the id and excludes nothing; with no selection the id is an
     * empty string.
     */
    override fun search(term: String, selectedValues: List<String>) =
        requestSuggestions(term, selectedValues.firstOrNull().orEmpty(), emptyList())

    override fun cancel() = dispose()

    /**
     * Set by loadTags(scope, questionId, filters) and read by the two one-argument loadSuggestions
     * overloads; it stays empty until loadTags is called.
     */
    private var excludedIds: List<String> = emptyList()

    /** The tagged suggest screen's calls: its session and question start the search, leaving the filtered values out. */
    fun loadTags(scope: String?, questionId: String, filters: List<String>) {
        excludedIds = filters
        loadSuggestions(scope.orEmpty(), questionId, isMap = false)
    }

    /** The example tags beside the chosen ones (after the item last chosen). */
    fun loadTags(itemId: String?, selectedIds: List<String>) = requestTagSuggestions("", itemId.orEmpty(), selectedIds)

    /**
     * A plain text search with an empty id.
     */
    fun loadSuggestions(query: String) = requestSuggestions(query, "", excludedIds)

    /**
     * Searches with an empty term around the last selected id; an empty list gives an empty id.
     */
    fun loadSuggestions(selectedIds: List<String>) = requestSuggestions("", selectedIds.lastOrNull().orEmpty(), excludedIds)

    /**
     * The presenter always gets onPointLoaded: at once with a null point when the item has no
     * placeId or there is no map callback, otherwise later from the callback.
     */
    override fun loadPoint(suggestItem: LegacySuggestItem) {
        if (suggestItem.placeId != null) {
            if (mapCallback != null) {
                mapCallback.requestPoint(suggestItem.placeId) { point ->
                    presenterProvider.get().onPointLoaded(suggestItem, point)
                }
            } else {
                presenterProvider.get().onPointLoaded(suggestItem, null)
            }
        } else {
            presenterProvider.get().onPointLoaded(suggestItem, null)
        }
    }

    /**
     * isMap is fixed for this subscription; in the map branch only the term is used, and id,
     * excludeIds and the tags flag are ignored.
     */
    override fun loadSuggestions(
        wizardSessionId: String,
        questionId: String,
        isMap: Boolean
    ) {
        disposables
            .add(
                requestSubject
                    .compose(SearchRequestWrapper(Schedulers.computation()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { request ->
                        if (isMap) {
                            val term = request.term
                            // When mapCallback is null the suggest call is skipped and the elvis
                            // branch reports an IllegalStateException through the presenter
                            // instead.
                            mapCallback?.suggest(
                                term,
                                { suggestions ->
                                    presenterProvider
                                        .get()
                                        .showSuggestions(suggestions, emptyList(), term)
                                },
                                { error ->
                                    presenterProvider.get().showError(error)
                                }
                            ) ?: presenterProvider
                                .get()
                                .showError(
                                    IllegalStateException(
                                        "You must set MapSuggestCallback " +
                                                "for using it"
                                    )
                                )
                        } else {
                            // The named arguments pick the private overload that runs the network
                            // query.
                            loadSuggestions(
                                sessionId = wizardSessionId,
                                questionId = questionId,
                                term = request.term,
                                id = request.id,
                                excludeIds = request.excludeIds,
                                isTags = request.isTagsQuery
                            )
                        }
                    }
            )
    }

    private fun loadSuggestions(
        sessionId: String,
        questionId: String,
        term: String,
        id: String,
        excludeIds: Iterable<String>?,
        isTags: Boolean
    ) {
        // The backslash keeps Kotlin from interpolating, so each entry is the literal GraphQL
        // variable name, such as "$term".
        val queryArgs = listOf(
            "\$term",
            "\$wizardSessionId",
            "\$isTagsQuery",
            "\$id",
            "\$excludeIds",
            "\$questionId"
        )
        // These names are interpolated into the query text below, so the declared variables and
        // the field arguments stay the same names.
        val termArg = queryArgs[0]
        val sessionIdArg = queryArgs[1]
        val isTagsQueryArg = queryArgs[2]
        val nArg = queryArgs[3]
        val excludeIdsArg = queryArgs[4]
        val questionIdArg = queryArgs[5]

        // Only $wizardSessionId is declared non-null (String!); the other variables are optional
        // in the query.
        requestExecutor.query(
            """
            query suggestWizard($termArg: String, $sessionIdArg: String!, $isTagsQueryArg: Boolean, $nArg: ID, $excludeIdsArg: [ID], $questionIdArg: String) {
              suggestWizard(term: $termArg, wizardSessionId: $sessionIdArg, isTagsQuery: $isTagsQueryArg, id: $nArg, excludeIds: $excludeIdsArg, questionId: $questionIdArg) {
                edges {
                  node {
                    value
                    label
                    icon
                  }
                }
                preselected {
                  edges {
                    node {
                      value
                      label
                      icon
                      comment
                    }
                  }
                }
              }
            }
            """,
            valuesJson = JSONObject().apply {
                // The JSON keys are the variable names without the dollar sign; the id is sent
                // even when it is an empty string.
                put("term", term)
                put("wizardSessionId", sessionId)
                put("questionId", questionId)
                put("isTagsQuery", isTags)
                put(
                    "excludeIds",
                    JSONArray().apply {
                        // A null excludeIds list is sent as an empty array, not omitted.
                        excludeIds?.forEach {
                            put(it)
                        }
                    }
                )
                put("id", id)
            },
            parser = { data: JSONObject ->
                with(SuggestResponseParser()) {
                    // getJSONObject throws a JSONException when "data" or "suggestWizard" is
                    // missing.
                    val suggestWizard = data.getJSONObject("data").getJSONObject("suggestWizard")
                    val items = parseItems(suggestWizard)
                    // optJSONObject returns null when "preselected" is absent, which gives an
                    // empty preselected map below.
                    val preselected = suggestWizard.optJSONObject("preselected")
                    // Each map sends a suggest item to its icon string, which may be null.
                    SuggestResponse(
                        items,
                        if (preselected != null) parseItems(preselected) else emptyMap()
                    )
                }
            },
            onLoaded = { response: SuggestResponse ->
                cacheSuggestions(response.items)
                cacheSuggestions(response.preselected)
                if (isTags) {
                    // Tag results show only the main items; preselected items are cached but not
                    // shown.
                    presenterProvider
                        .get()
                        .showTagSuggestions(response.items.keys.toList())
                } else {
                    presenterProvider
                        .get()
                        .showSuggestions(
                            response.items.keys.toList(),
                            response.preselected.keys.toList(),
                            term
                        )
                }
            },
            onError = { e ->
                if (isTags) {
                    // Tag failures go to a separate presenter handler from ordinary suggestion
                    // errors.
                    presenterProvider.get().showTagsError(e)
                } else {
                    presenterProvider.get().showError(e)
                }
            }
        )
    }

    /**
     * Stores each non-null icon in the shared IconCache.icons under the item's value; items
     * without an icon are skipped, and a later item with the same value overwrites the earlier
     * entry.
     */
    private fun cacheSuggestions(items: Map<LegacySuggestItem, String?>) {
        for (item in items.keys) {
            items[item]?.let { item3Icon ->
                IconCache.icons
                    .put(item.value, item3Icon)
            }
        }
    }
}
