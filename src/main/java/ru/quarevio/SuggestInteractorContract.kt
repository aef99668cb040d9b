package ru.quarevio

/** The suggest interactor's searches: a subscription to the published events, and the events it runs. */
interface SuggestInteractorContract {
    fun search(term: String, tags: Boolean, questionId: String, regionId: String, extra: String)

    fun publishTags(title: String, subtitle: String, items: List<SuggestItem>, hasSpace: Boolean)

    fun publishVariants(title: String, subtitle: String, items: List<SuggestItem>, hasSpace: Boolean)

    fun resolveItemPoint(suggestItem: SuggestItem)

    fun dispose()
}
