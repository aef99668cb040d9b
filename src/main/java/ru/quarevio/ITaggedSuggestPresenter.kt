package ru.quarevio

/** What the old tagged suggest screen tells its presenter. */
interface ITaggedSuggestPresenter : Presenter {
    fun onBackPressed()
    fun handleBack()
    fun onQueryChanged(query: String)
    fun onSearchSubmitted(query: String)
    fun onHideKeyboard()
    fun loadInitialTags()
    fun onItemToggled(item: SuggestItem3)
    fun onTagSelected(tag: SuggestItem3)
    fun onTagRemoved(tag: SelectedTag)
    fun onMapItemClick(item: SuggestItem3?, position: MapPoint?)
    fun onDoneClicked()
    fun onError(e: Throwable?)
}
