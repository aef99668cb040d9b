/*
 * Builds a new TaggedSuggestPresenter on each get by casting the untyped providers' values to the
 * types its constructor takes.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.android.wizard.impl.suggest.domain.SuggestInteractor
import ru.quarevio.android.wizard.impl.taggedsuggest.presentation.TaggedSuggestPresenter
import ru.quarevio.android.wizard.impl.taggedsuggest.view.TaggedSuggestFragment

/** The tagged suggest screen's presenter, its strings from the screen's context. */
class TaggedSuggestPresenterFactory(
    private val navigator: Provider<Any>,
    private val suggestData: Provider<Any>,
    private val interactor: Provider<Any>,
    private val suggestView: Provider<Any>,
    private val moduleData: Provider<Any>,
    private val api: Provider<Any>,
    private val wizardDependency: Provider<Any>,
    private val id: Int
) : Provider<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun get(): Any {
        // Fetched first because its context feeds the resource provider. requireContext throws if
        // the fragment has no context.
        val view = suggestView.get() as TaggedSuggestFragment
        // A provider that gives another type throws ClassCastException here, except the list,
        // whose element type is not checked until its items are used.
        return TaggedSuggestPresenter(
            view, navigator.get() as TaggedSuggestCallback, interactor.get() as SuggestInteractor,
            suggestData.get() as SuggestContext, moduleData.get() as List<SuggestItem>, api.get() as ErrorHandler,
            AndroidResourceProvider(view.requireContext())
        )
    }
}
