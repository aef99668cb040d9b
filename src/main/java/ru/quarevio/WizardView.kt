/*
 * Declares every call the old wizard's presenter makes on its screen, from progress and errors to
 * the slide number, the next button, the back arrow and the slide's content.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.wizardold.objects.Question

/** The old wizard's screen as its presenter drives it. */
interface WizardView {
    val slideObserver: SlideObserver?
    fun setWizardContext(json: String)
    fun startSync()
    fun hideKeyboard()
    fun setContentEnabled(enabled: Boolean)
    fun showSyncIndicator()
    fun showProgress(show: Boolean)
    fun showError(message: String)
    fun showErrorMessage(message: String)
    /**
     * Takes a string resource id, where showError and showErrorMessage take ready text;
     * setNextButtonLabelRes pairs with setNextButtonLabel in the same way.
     */
    fun showErrorRes(@StringRes messageRes: Int)
    fun showSlideNumber(number: Int, previous: Boolean)
    fun resetSlideState()
    fun setNextButtonLabel(label: String)
    fun setNextButtonLabelRes(@StringRes labelRes: Int)
    fun setBackArrowVisible(visible: Boolean)
    fun setInteractive(interactive: Boolean, animate: Boolean)
    fun clearSlide()
    fun showSlideContent(slide: LegacySlide, responses: Map<String, QuestionResponse>, globalInfo: WizardGlobalInfo, backEnabled: Boolean)
}
