package ru.quarevio

/** What the old suggest screen tells its presenter. */
interface SuggestViewCallback {
    fun onViewAttached()
    fun onItemsChanged(items: List<LegacySuggestItem>)
    fun onItemSelected(item: LegacySuggestItem)
    fun onApplySelection()
    fun onClear()
    fun onTermChanged(text: String)
    fun onTermSubmitted(text: String)
    fun hideInput()
    fun onBackPressed()
}
