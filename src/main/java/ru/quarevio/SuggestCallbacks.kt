package ru.quarevio

/** The old tagged suggest presenter as the suggest search reports to it: SuggestPresenter's calls under its names. */
interface SuggestCallbacks : SuggestPresenter {
    fun onSuggestItemsLoaded(items: List<LegacySuggestItem>, preselectedItems: List<LegacySuggestItem>, originalQuery: String)
    fun onSuggestItemsLoadingFailed(e: Throwable?)
    fun onTagsLoaded(items: List<LegacySuggestItem>)
    fun onError(e: Throwable?)

    override fun showSuggestions(items: List<LegacySuggestItem>, preselected: List<LegacySuggestItem>, term: String) =
        onSuggestItemsLoaded(items, preselected, term)

    override fun showTagSuggestions(items: List<LegacySuggestItem>) = onTagsLoaded(items)

    override fun showError(e: Throwable) = onSuggestItemsLoadingFailed(e)

    override fun showTagsError(e: Throwable) = onError(e)

    /** The tagged screen asks for no place points. */
    override fun onPointLoaded(item: LegacySuggestItem, point: LatLng?) = Unit
}
