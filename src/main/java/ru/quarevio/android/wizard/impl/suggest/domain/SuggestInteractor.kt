package ru.quarevio.android.wizard.impl.suggest.domain

import java.util.concurrent.TimeUnit
import ru.quarevio.AndroidSchedulers
import ru.quarevio.CompositeSubscription
import ru.quarevio.SearchRequestWrapper
import ru.quarevio.Schedulers
import ru.quarevio.SuggestEvent
import ru.quarevio.SuggestInteractorContract
import ru.quarevio.SuggestItem2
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

    private val eventSubject: rx.subjects.a<SuggestEvent> = rx.subjects.a.k()
    private val subscriptions = CompositeSubscription()

    /**
     * Each call adds one more subscriber to the same event stream. All of them stay until dispose.
     * Results are delivered on the main thread.
     */
    override fun search(term: String, tags: Boolean, questionId: String, regionId: String, extra: String) {
        val unit = TimeUnit.MILLISECONDS
        subscriptions.add(eventSubject
                .lift(SearchRequestWrapper(Schedulers.computation()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SuggestSearchSubscriber(tags, this, regionId, questionId, term, extra))
        )
    }

    override fun publishTags(title: String, subtitle: String, items: List<SuggestItem2>, hasSpace:Boolean) {
        // true marks this event as tags.
        eventSubject.d(SuggestEvent(title, subtitle, items, true, hasSpace))
    }

    override fun publishVariants(title: String, subtitle: String, items: List<SuggestItem2>, hasSpace: Boolean) {
        // false marks this event as variants.
        eventSubject.d(SuggestEvent(title, subtitle, items, false, hasSpace))
    }

    /**
     * The view always gets exactly one onPointResolved. It is null without a pointId or loader,
     * otherwise the loader's result.
     */
    override fun resolveItemPoint(suggestItem: SuggestItem2) {
        val pointId = suggestItem.pointId
        if (pointId == null) {
            viewProvider.get().onPointResolved(suggestItem, null)
            return
        }
        // Local copy lets the nullable property be smart-cast.
        val pointLoader = this.pointLoader
        if (pointLoader == null) {
            viewProvider.get().onPointResolved(suggestItem, null)
        } else {
            pointLoader.loadPoint(pointId) {
                viewProvider.get().onPointResolved(suggestItem, it)
            }
        }
    }

    override fun dispose() {
        // clear unsubscribes everything but leaves the container usable for later searches.
        subscriptions.clear()
    }

}
