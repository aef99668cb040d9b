package ru.quarevio

/** What the old wizard's suggest interactor reports to its screen. */
interface SuggestPresenter {
    fun showSuggestions(items: List<LegacySuggestItem>, preselected: List<LegacySuggestItem>, term: String)
    fun showTagSuggestions(items: List<LegacySuggestItem>)
    fun showError(e: Throwable)
    fun showTagsError(e: Throwable)
    fun onPointLoaded(item: LegacySuggestItem, point: LatLng?)
}
