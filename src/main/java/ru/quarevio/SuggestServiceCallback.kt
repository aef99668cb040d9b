package ru.quarevio

/** The old suggest screen's presenter as the search reports to it: SuggestPresenter's calls under its names. */
interface SuggestServiceCallback : SuggestPresenter {
    fun onSuggestItemsLoaded(items: List<LegacySuggestItem>, selectedItems: List<LegacySuggestItem>, term: String)
    fun onSuggestItemsLoadingFailed(t: Throwable)
    fun reportError(t: Throwable)

    override fun showSuggestions(items: List<LegacySuggestItem>, preselected: List<LegacySuggestItem>, term: String) =
        onSuggestItemsLoaded(items, preselected, term)

    override fun showTagSuggestions(items: List<LegacySuggestItem>) = onSuggestItemsLoaded(items, emptyList(), "")

    override fun showError(e: Throwable) = onSuggestItemsLoadingFailed(e)

    override fun showTagsError(e: Throwable) = onSuggestItemsLoadingFailed(e)
}
