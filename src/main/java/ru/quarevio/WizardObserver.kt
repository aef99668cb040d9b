package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.WizardParams

/** Watches an old-wizard session (analytics); every call is optional. */
interface WizardObserver {
    fun onWizardStart(params: WizardParams) {}
    fun onStart() {}
    fun onWizardLoaded(wizard: SlideResponse) {}
    fun onSlideError(wizard: SlideResponse, slide: Slide2) {}
    fun onWizardSubmitted(wizard: SlideResponse, slide: Slide2) {}
    fun onQuestionCompleted() {}
    fun onWizardPreSubmitFailed() {}
    fun onWizardPreSubmitSucceeded() {}
    fun onSlideValidationFailed(wizard: SlideResponse, slide: Slide2, type: String?) {}
    fun onSlideBack(wizard: SlideResponse?, slide: Slide2, previous: Slide2) {}
    fun onAnswerSelected(wizard: SlideResponse, slide: Slide2, question: Question, answer: Answer2) {}
    fun onAnswerDeselected(wizard: SlideResponse, slide: Slide2, question: Question, answer: Answer2) {}
    fun onDateSelected(wizard: SlideResponse, slide: Slide2, question: Question, time: DateTime) {}
    fun onDateDeselected(wizard: SlideResponse, slide: Slide2, question: Question, time: DateTime) {}
    fun onDateTextSelected(wizard: SlideResponse, slide: Slide2, question: Question, date: String) {}
    fun onSuggestItemsSelected(wizard: SlideResponse, slide: Slide2, question: Question, items: List<LegacySuggestItem>) {}
    fun onFileChosen(wizard: SlideResponse, slide: Slide2, question: Question) {}
    fun onInputTypingBegun(wizard: SlideResponse, slide: Slide2, question: Question) {}
    fun onTextEditFieldCompleted() {}
    fun onLocationPermissionGranted(wizard: SlideResponse) {}
    fun onLocationPermissionRequested(wizard: SlideResponse) {}
    fun onWizardContextReceived() {}
    fun onSlideChanging(wizard: SlideResponse, previous: Slide2?, slide: Slide2) {}
    fun onSlideShown() {}
    fun onExit(wizard: SlideResponse?, slide: Slide2?) {}
}
