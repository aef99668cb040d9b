/*
 * Adapts a text callback so each new query string is passed to the fragment presenter's
 * onTermChanged.
 */
package ru.quarevio.android.wizardold.suggest.presentation.view

internal class SuggestFragmentInitToolbarLambda(private val fragment: SuggestFragment) :
    (String) -> Unit {
    override fun invoke(newQuery: String) {
        fragment.presenter.onTermChanged(newQuery)
    }
}
