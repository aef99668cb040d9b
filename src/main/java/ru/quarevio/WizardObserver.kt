/*
 * Hooks an old-wizard session calls to report its progress, slides, answers, dates, suggestions,
 * files and location permission. Each hook has an empty default body, so an implementer overrides
 * only the ones it needs.
 */
package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.WizardParams

/** Watches an old-wizard session (analytics); every call is optional. */
interface WizardObserver {
    fun onWizardStart(params: WizardParams) {}
    fun onStart() {}
    fun onWizardLoaded(wizard: SlideResponse) {}
    fun onSlideError(wizard: SlideResponse, slide: LegacySlide) {}
    fun onWizardSubmitted(wizard: SlideResponse, slide: LegacySlide) {}
    fun onQuestionCompleted() {}
    fun onWizardPreSubmitFailed() {}
    fun onWizardPreSubmitSucceeded() {}
    fun onSlideValidationFailed(wizard: SlideResponse, slide: LegacySlide, type: String?) {}
    /**
     * The wizard may be null here, as in onExit, unlike most other hooks that carry it.
     */
    fun onSlideBack(wizard: SlideResponse?, slide: LegacySlide, previous: LegacySlide) {}
    /**
     * Selection and deselection come as a pair, each naming the slide, question and option
     * involved.
     */
    fun onAnswerSelected(wizard: SlideResponse, slide: LegacySlide, question: Question, answer: AnswerOption) {}
    fun onAnswerDeselected(wizard: SlideResponse, slide: LegacySlide, question: Question, answer: AnswerOption) {}
    /**
     * The date arrives as a joda-time DateTime. onDateTextSelected carries a date as a string
     * instead.
     */
    fun onDateSelected(wizard: SlideResponse, slide: LegacySlide, question: Question, time: DateTime) {}
    fun onDateDeselected(wizard: SlideResponse, slide: LegacySlide, question: Question, time: DateTime) {}
    fun onDateTextSelected(wizard: SlideResponse, slide: LegacySlide, question: Question, date: String) {}
    fun onSuggestItemsSelected(wizard: SlideResponse, slide: LegacySlide, question: Question, items: List<LegacySuggestItem>) {}
    fun onFileChosen(wizard: SlideResponse, slide: LegacySlide, question: Question) {}
    fun onInputTypingBegun(wizard: SlideResponse, slide: LegacySlide, question: Question) {}
    fun onTextEditFieldCompleted() {}
    fun onLocationPermissionGranted(wizard: SlideResponse) {}
    fun onLocationPermissionRequested(wizard: SlideResponse) {}
    fun onWizardContextReceived() {}
    /**
     * previous may be null, while slide is always given.
     */
    fun onSlideChanging(wizard: SlideResponse, previous: LegacySlide?, slide: LegacySlide) {}
    fun onSlideShown() {}
    /**
     * Both arguments may be null.
     */
    fun onExit(wizard: SlideResponse?, slide: LegacySlide?) {}
}
