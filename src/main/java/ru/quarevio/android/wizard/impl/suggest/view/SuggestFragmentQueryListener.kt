/*
 * Adapts a fragment's presenter into a plain String callback, forwarding each query unchanged.
 */
package ru.quarevio.android.wizard.impl.suggest.view

import ru.quarevio.android.wizard.impl.suggest.view.SuggestFragment

class SuggestFragmentQueryListener(private val fragment: SuggestFragment) : (String) -> Unit {

    override fun invoke(query: String) {
        // Reads presenter on every call rather than once at construction.
        fragment.presenter.onQueryChanged(query)
    }
}
