/*
 * Reports a map-suggest failure to the current view as a suggest-item loading failure.
 */
package ru.quarevio.android.wizard.impl.suggest.domain

class MapSuggestLoadingFailure(private val interactor: SuggestInteractor) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        interactor.viewProvider.get().onSuggestItemsLoadingFailed(it)
    }
}
