/*
 * Calls from the player's screen, and from the slide inside it, to the presenter; PlayerComponent
 * hands the presenter to slides as this type.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.SlideMethod

/** What the player's screen and its slide tell the presenter. */
interface PlayerViewListener {
    fun onNextButtonClicked()

    fun onBackPressed()

    fun onErrorRetryClicked()

    fun executeCustomMethod(slideMethod: SlideMethod)

    fun preSubmit(answers: List<WizardAnswer>, isSilent: Boolean)

    fun sendInteractorEvent(interactorName: String, data: DialogResult)

    fun setButtonsVisibility(isVisible: Boolean)

    fun hideContinueButtonBackground()

    fun onErrorHappened(errorText: String)

    /**
     * Two overloads: one takes a text, the other a string resource id.
     */
    fun onErrorHappened(errorText: Int)

    fun showDialog(dialogBuilder: DialogBuilder)
}
