package ru.quarevio

/** What the old wizard's suggest interactor reports to its screen. */
interface SuggestPresenter {
    fun showSuggestions(items: List<SuggestItem3>, preselected: List<SuggestItem3>, term: String)
    fun showTagSuggestions(items: List<SuggestItem3>)
    fun showError(e: Throwable)
    fun showTagsError(e: Throwable)
    fun onPointLoaded(item: SuggestItem3, point: LatLng?)
}
