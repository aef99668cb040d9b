package ru.quarevio

/** The old tagged suggest presenter as the suggest search reports to it: SuggestPresenter's calls under its names. */
interface SuggestCallbacks : SuggestPresenter {
    fun onSuggestItemsLoaded(items: List<SuggestItem3>, preselectedItems: List<SuggestItem3>, originalQuery: String)
    fun onSuggestItemsLoadingFailed(e: Throwable?)
    fun onTagsLoaded(items: List<SuggestItem3>)
    fun onError(e: Throwable?)

    override fun showSuggestions(items: List<SuggestItem3>, preselected: List<SuggestItem3>, term: String) =
        onSuggestItemsLoaded(items, preselected, term)

    override fun showTagSuggestions(items: List<SuggestItem3>) = onTagsLoaded(items)

    override fun showError(e: Throwable) = onSuggestItemsLoadingFailed(e)

    override fun showTagsError(e: Throwable) = onError(e)

    /** The tagged screen asks for no place points. */
    override fun onPointLoaded(item: SuggestItem3, point: LatLng?) = Unit
}
