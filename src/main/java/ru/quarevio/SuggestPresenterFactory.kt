/*
 * Supplies the tagged suggest question's presenter, built from injected providers.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.android.wizardold.suggest.domain.SuggestInteractor
import ru.quarevio.android.wizardold.taggedsuggest.question.presentation.TaggedSuggestQuestionPresenter

/** The tagged suggest question's presenter. */
class SuggestPresenterFactory(
    private val view: Provider<TaggedSuggestQuestionContract>,
    private val interactor: Provider<SuggestInteractor>,
    private val context: Provider<LegacySuggestContext>,
    private val listener: Provider<OnSuggestClickListener?>,
    private val errorHandler: Provider<ErrorHandler?>,
) : Provider<SuggestViewOutput> {
    /**
     * Each call builds a new presenter, pulling every dependency from its provider at that moment;
     * the listener and error handler may be null.
     */
    override fun get(): SuggestViewOutput =
        TaggedSuggestQuestionPresenter(view.get(), interactor.get(), context.get(), listener.get(), errorHandler.get())
}
