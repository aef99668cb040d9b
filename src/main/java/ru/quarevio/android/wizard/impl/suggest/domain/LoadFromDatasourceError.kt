/*
 * Sends a data-source load failure to the current suggest view, as a tag failure or a suggest-item
 * failure depending on isTags.
 */
package ru.quarevio.android.wizard.impl.suggest.domain

class LoadFromDatasourceError(private val isTags: Boolean, private val interactor: SuggestInteractor) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        if (isTags)
            interactor.viewProvider.get().onTagsLoadingFailed(it)
        else interactor.viewProvider.get().onSuggestItemsLoadingFailed(it)
    }
}
