package ru.quarevio

/** The old suggest screen's list, search field and apply button, as its presenter drives them. */
interface SuggestListView {
    fun hideApplyButton()
    fun showApplyButton(count: Int)
    fun hideKeyboard()
    fun notifyItemChanged(item: LegacySuggestItem)
    fun setTerm(term: String)
    fun setQueryText(text: String)
    fun clearInput()
    fun setApplyVisible(visible: Boolean)
    fun setClearVisible(visible: Boolean)
    fun setLoading(loading: Boolean)
    fun showNoItems()
    fun showItems(items: List<LegacySuggestItem>, selectedItems: Collection<LegacySuggestItem>, scrollToEnd: Boolean)
}
