package ru.quarevio

/** The old suggest screen's presenter as the search reports to it: SuggestPresenter's calls under its names. */
interface SuggestServiceCallback : SuggestPresenter {
    fun onSuggestItemsLoaded(items: List<SuggestItem3>, selectedItems: List<SuggestItem3>, term: String)
    fun onSuggestItemsLoadingFailed(t: Throwable)
    fun reportError(t: Throwable)

    override fun showSuggestions(items: List<SuggestItem3>, preselected: List<SuggestItem3>, term: String) =
        onSuggestItemsLoaded(items, preselected, term)

    override fun showTagSuggestions(items: List<SuggestItem3>) = onSuggestItemsLoaded(items, emptyList(), "")

    override fun showError(e: Throwable) = onSuggestItemsLoadingFailed(e)

    override fun showTagsError(e: Throwable) = onSuggestItemsLoadingFailed(e)
}
