/*
 * Delivers loaded tags to the current suggest view, either as tags or converted to suggest items.
 */
package ru.quarevio.android.wizard.impl.suggest.domain

import ru.quarevio.SuggestItem
import ru.quarevio.Tag

class LoadFromDatasourceSuccess(private val isTags: Boolean,
                                private val interactor: SuggestInteractor,
                                private val term: String?) : Function1<List<Tag>, Unit> {
    override fun invoke(it: List<Tag>) {
        if (isTags)
            interactor.viewProvider.get().onTagsLoaded(it)
        else interactor.viewProvider.get().onSuggestItemsLoaded(it.map {
            // Each tag is keyed by its id and carries its first comment's text; the second list is
            // empty, and a null term is sent as empty.
            SuggestItem(it.id.toString(), it.name,
                    variantComment = it.comments.firstOrNull()?.text,
                    variants = null, rating = it.rating)
        }, emptyList(), term ?: "")
    }
}
