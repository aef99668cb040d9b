/*
 * Submits the search text to the adapter's onSearchSubmitted callback when the keyboard's search
 * action fires, turning null text into an empty string.
 */
package ru.quarevio.android.wizardold.taggedsuggest.module.presentation.view

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class SearchEditorActionListener(
    private val searchInputHolder: WizardTaggedSuggestAdapter.SearchInputViewHolder,
    private val adapter: WizardTaggedSuggestAdapter
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        val isSearchAction = actionId == EditorInfo.IME_ACTION_SEARCH
        if (isSearchAction) {
            adapter.onSearchSubmitted?.invoke(
                searchInputHolder.getSearchInput().text?.toString().orEmpty()
            )
        }
        // True consumes only the search action; any other action is left to default handling.
        return isSearchAction
    }
}
