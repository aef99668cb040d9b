/*
 * Adapts a String callback so each query goes to the fragment's presenter as a changed term.
 */
package ru.quarevio.android.wizardold.suggest.presentation.view

import ru.quarevio.android.wizardold.suggest.presentation.view.SuggestFragment

class SuggestFragmentInitToolbar2(
    private val fragment: SuggestFragment
) : Function1<String, Unit> {

    override fun invoke(query: String) {
        // The presenter is read from the fragment on each call, not stored.
        fragment.presenter.onTermChanged(query)
    }
}
