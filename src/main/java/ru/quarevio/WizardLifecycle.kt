/*
 * Callbacks the old wizard's repository makes to its presenter for loading, slide, submit and
 * pre-submit results and errors. An implementer must supply every member except onStatus.
 */
package ru.quarevio

import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.SlideSubmitError
import ru.quarevio.android.wizardold.objects.WizardAction

/** What the old wizard's repository reports to its presenter. */
interface WizardLifecycle {
    fun onWizardLoaded(wizard: SlideResponse)
    fun showError(e: Throwable)
    fun fireSlideError(e: Throwable)
    fun onError(e: Throwable)
    /**
     * Does nothing unless overridden.
     */
    fun onStatus(status: String) {}
    fun onNextSlideLoaded(slide: LegacySlide, actions: List<WizardAction>)
    fun onWizardSubmitted(actions: List<WizardAction>)
    fun onCurrentSlideValidationFailed(error: SlideSubmitError)
    fun onWizardPreSubmitFailed(question: Question, error: SlideSubmitError)
    fun onWizardPreSubmitSucceeded(question: Question, hints: HintsModel)
}
