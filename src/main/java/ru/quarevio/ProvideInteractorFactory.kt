/*
 * Builds a new SuggestInteractor on each get from the source and storage providers.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.android.wizard.impl.suggest.domain.SuggestInteractor
import ru.quarevio.android.wizard.impl.taggedsuggest.presentation.TaggedSuggestPresenter

/** The tagged suggest screen's interactor, reporting to the presenter made after it. */
class ProvideInteractorFactory(
    private val presenter: DelegateFactory<TaggedSuggestPresenter>,
    private val source: Provider<Any>,
    private val storage: Provider<Any?>
) : Provider<Any> {
    /**
     * source must yield a TagsRepository or the cast throws, while storage may yield null.
     */
    override fun get(): Any = SuggestInteractor(
        ViewProvider { presenter.get() }, source.get() as TagsRepository, storage.get() as WizardMapSuggestCallback?
    )
}
