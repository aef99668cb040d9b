/*
 * Turns a backspace pressed in an empty search input into the adapter's onBackspaceOnEmpty
 * callback.
 */
package ru.quarevio.android.wizardold.taggedsuggest.module.presentation.view

import android.view.KeyEvent
import android.view.View

class SearchKeyListener(
    private val searchInputHolder: WizardTaggedSuggestAdapter.SearchInputViewHolder,
    private val adapter: WizardTaggedSuggestAdapter
) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        val isEmpty = searchInputHolder.getSearchInput().text?.isEmpty() == true
        // Checking ACTION_DOWN fires the callback once per press, not again on release; with text
        // present the key is not consumed and deletes normally.
        if (isEmpty && keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
            adapter.onBackspaceOnEmpty?.invoke()
            return true
        }
        return false
    }
}
