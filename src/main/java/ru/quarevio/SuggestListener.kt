package ru.quarevio

/** What the suggest interactor reports to: the suggest or tagged suggest screen's presenter. */
interface SuggestListener {
    /** [query] is the term the items were searched with; [selectedItems] the ones the source marks chosen. */
    fun onSuggestItemsLoaded(listItems: List<SuggestItem>, selectedItems: List<SuggestItem>, query: String)

    fun onSuggestItemsLoadingFailed(error: Throwable)

    fun onTagsLoaded(tags: List<Tag>)

    fun onTagsLoadingFailed(e: Throwable) = onSuggestItemsLoadingFailed(e)

    /** An item chosen with its place located ([location] null where it has no place). Only the suggest screen locates items. */
    fun onLocationPicked(item: SuggestItem, location: AnswerLocation?) = Unit

    fun onLocationError(error: Throwable) = onSuggestItemsLoadingFailed(error)
}
