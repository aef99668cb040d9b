package ru.quarevio

/** The old tagged suggest screen as its presenter drives it: the chosen tags, the results and Apply. */
interface TaggedSuggestView {
    fun setItems(items: List<TaggedSearchListItem>)
    fun addItem(item: SelectedTag)
    fun removeItem(position: Int)
    fun updateSelectedItem(selectedItemUiModel: SearchInputListItem)
    fun setSelectedItemEnabled(isEnabled: Boolean)
    fun clearResults()
    fun showEmptyMessage(message: String?)
    fun updateResults(tags: List<LegacySuggestItem>, results: List<LegacySuggestItem>)
    fun setTags2(tags: List<LegacySuggestItem>)
    fun showApplyCount(count: Int)
    fun hideApplyButton()
    fun onResultClicked(tag: LegacySuggestItem)
    fun setLoading(loading: Boolean)
    fun hideKeyboard()
    fun ignoreEvent()
}
