package ru.quarevio.android.wizard.impl.suggest.view

import androidx.fragment.app.Fragment
import ru.quarevio.SuggestItem

/** The suggest screen as its presenter drives it. */
interface SuggestView {
    fun setLoading(loading: Boolean)
    fun showItems(items: List<SuggestItem>, selectedItems: Collection<SuggestItem>, shouldScrollToEnd: Boolean)
    fun showEmptyItems()
    fun notifyItemChanged(item: SuggestItem)
    fun showCounter(count: Int)
    fun hideCounter()
    fun hideError()
    fun setQuery(query: String)
    fun setPrefill(prefill: String)
    fun setClearButtonVisible(visible: Boolean)
    fun openResult(questionId: Int, items: List<SuggestItem>, withLocation: Boolean)
    fun close()
}

/** Whether the screen is still shown (a fragment's [Fragment.isAdded]); nothing is drawn once it is gone. */
val SuggestView.isAdded: Boolean get() = (this as? Fragment)?.isAdded ?: true
