/*
 * Each call passes one screen event or action to the presenter. onMapItemClick accepts a null item
 * and a null point alike.
 */
package ru.quarevio

/** What the old tagged suggest screen tells its presenter. */
interface ITaggedSuggestPresenter : Presenter {
    fun onBackPressed()
    fun handleBack()
    fun onQueryChanged(query: String)
    fun onSearchSubmitted(query: String)
    fun onHideKeyboard()
    fun loadInitialTags()
    fun onItemToggled(item: LegacySuggestItem)
    fun onTagSelected(tag: LegacySuggestItem)
    fun onTagRemoved(tag: SelectedTag)
    fun onMapItemClick(item: LegacySuggestItem?, position: MapPoint?)
    fun onDoneClicked()
    fun onError(e: Throwable?)
}
