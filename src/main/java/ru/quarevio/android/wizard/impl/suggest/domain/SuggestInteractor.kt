package ru.quarevio.android.wizard.impl.suggest.domain

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import ru.quarevio.SearchRequestWrapper
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import ru.quarevio.SuggestEvent
import ru.quarevio.SuggestInteractorContract
import ru.quarevio.SuggestItem
import ru.quarevio.SuggestListener
import ru.quarevio.TagsRepository
import ru.quarevio.ViewProvider
import ru.quarevio.WizardMapSuggestCallback

/**
 * Sends published tag and variant events to the view, and resolves map points for picked
 * suggestions.
 */
class SuggestInteractor(val viewProvider: ViewProvider<SuggestListener>,
                        val dataSource: TagsRepository,
                        val pointLoader: WizardMapSuggestCallback?) : SuggestInteractorContract {

    private val eventSubject: PublishSubject<SuggestEvent> = PublishSubject.create()
    private val subscriptions = CompositeSubscription()

    /**
     * Each call adds one more subscriber to the same event stream. All of them stay until dispose.
     * Results are delivered on the main thread.
     */
    override fun search(term: String, tags: Boolean, questionId: String, regionId: String, extra: String) {
        subscriptions.add(eventSubject
                .compose(SearchRequestWrapper(Schedulers.computation()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SuggestSearchSubscriber(tags, this, regionId, questionId, term, extra))
        )
    }

    override fun publishTags(title: String, subtitle: String, items: List<SuggestItem>, hasSpace:Boolean) {
        // true marks this event as tags.
        eventSubject.onNext(SuggestEvent(title, subtitle, items, true, hasSpace))
    }

    override fun publishVariants(title: String, subtitle: String, items: List<SuggestItem>, hasSpace: Boolean) {
        // false marks this event as variants.
        eventSubject.onNext(SuggestEvent(title, subtitle, items, false, hasSpace))
    }

    /**
     * The view always gets exactly one onPointResolved. It is null without a pointId or loader,
     * otherwise the loader's result.
     */
    override fun resolveItemPoint(suggestItem: SuggestItem) {
        val pointId = suggestItem.pointId
        if (pointId == null) {
            viewProvider.get().onLocationPicked(suggestItem, null)
            return
        }
        // Local copy lets the nullable property be smart-cast.
        val pointLoader = this.pointLoader
        if (pointLoader == null) {
            viewProvider.get().onLocationPicked(suggestItem, null)
        } else {
            pointLoader.loadPoint(pointId) {
                viewProvider.get().onLocationPicked(suggestItem, it)
            }
        }
    }

    /** The data sources of the screen's variants and tags, as its first load or setup names them. */
    private var source = ""
    private var tagsSource = ""

    /** Whether the searches go to the map: an address search, located when chosen. */
    private var searchesMap = false

    /** The suggest screen's first load: subscribes to its searches and runs one for [text]. */
    fun load(text: String?, withLocation: Boolean, limit: Int, offset: Int, flags: List<String>) {
        subscriptions.clear()
        searchesMap = withLocation && pointLoader != null
        search(text.orEmpty(), false, "", flags.joinToString(","), limit.toString())
        search(text.orEmpty())
    }

    /**
     * A search in [requestType] (the data source) for [query], beside the [selected] items; the
     * tagged suggest screen names its source once, in [setup], and passes [sortOrder].
     */
    fun search(
        query: String = "",
        requestType: String? = null,
        selected: List<SuggestItem> = emptyList(),
        selectedItems: List<SuggestItem> = selected,
        sortOrder: String? = null
    ) {
        requestType?.let { source = it }
        if (searchesMap) pointLoader?.loadMapSuggest(query, MapSuggestLoadingSuccess(this, query), MapSuggestLoadingFailure(this))
        else publishVariants(query, source, selectedItems, false)
    }

    /** The tagged suggest screen's start: its variants' source and its tags' source ([filterTags]). */
    fun setup(title: String, resultType: String?, multiCompany: Boolean, filterTags: String?, searchOptions: String?) {
        source = resultType.orEmpty()
        tagsSource = filterTags.orEmpty()
        subscriptions.clear()
        search("", false, "", "", searchOptions.orEmpty())
        search("", true, "", "", searchOptions.orEmpty())
    }

    /** The example tags for the chosen items, after the one named by [anchorId]. */
    fun loadSuggestions(query: String, anchorId: String?, selectedItems: List<SuggestItem>, sortOrder: String?) {
        publishTags(query, tagsSource, selectedItems, anchorId != null)
    }

    fun requestLocation(item: SuggestItem) = resolveItemPoint(item)

    fun cancel() = dispose()

    fun release() = dispose()

    override fun dispose() {
        // clear unsubscribes everything but leaves the container usable for later searches.
        subscriptions.clear()
    }

}
