package ru.quarevio.android.wizard.impl.taggedsuggest.view

import ru.quarevio.HeaderItem
import ru.quarevio.SearchInputItem
import ru.quarevio.SuggestItem
import ru.quarevio.TagItem
import ru.quarevio.TagModel

/** The tagged suggest screen as its presenter drives it: the header's chips and input, the results, the example tags. */
interface TaggedSuggestView {
    fun setItems(items: List<HeaderItem>)
    fun addItem(item: TagItem)
    fun removeItem(position: Int)
    fun updateLoading(item: SearchInputItem)
    fun updateSearchResults(isEnabled: Boolean)
    fun setInputCollapsed(collapsed: Boolean)
    fun clearInput()
    fun onSearchResults(items: List<SuggestItem>, itemsToRemove: List<SuggestItem>)
    fun showSuggest(item: SuggestItem)
    fun showEmptyResults()
    fun showError(message: String)
    fun updateTags(items: List<TagModel>)
    fun showButton(text: String)
    fun hideLoading()
    fun setLoading(loading: Boolean)
    fun hideKeyboard()
}
