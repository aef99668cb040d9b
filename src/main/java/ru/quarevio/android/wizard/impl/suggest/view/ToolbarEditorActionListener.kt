/*
 * Submits the search field's text to the presenter when the keyboard's search action fires, and
 * returns true only then, so other actions keep their default handling.
 */
package ru.quarevio.android.wizard.impl.suggest.view

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo

internal class ToolbarEditorActionListener(private val fragment: SuggestFragment) :
    (Int, KeyEvent?) -> Boolean {

    override fun invoke(actionId: Int, event: KeyEvent?): Boolean {
        val isSearch = actionId == EditorInfo.IME_ACTION_SEARCH
        if (isSearch) {
            fragment.presenter.onSearchSubmitted(
                text = fragment.binding.searchInput.text.orEmpty()
            )
        }
        return isSearch
    }
}
