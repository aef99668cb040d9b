/*
 * The calls a wizard player presenter makes on its screen: showing and updating a slide, the
 * skeleton, info screens, alerts and errors, and the state of the next and back buttons, the
 * loader and the progress bar.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.wizard.impl.player.data.FragmentAnimationType
import ru.quarevio.client.core.designsystem.button.DefaultButton.ButtonColor
import ru.quarevio.android.wizard.impl.player.presentation.ErrorModel

/** The wizard player's screen as its presenter drives it. */
interface PlayerScreen {
    fun currentSlide(): InputProvider

    /**
     * Takes the session, title, city, meta and animation along with the slide, while updateSlide
     * takes only the slide and its answers.
     */
    fun showSlide(
        sessionId: String,
        title: String,
        geoCityId: String?,
        wizardMeta: WizardMeta?,
        slide: WizardSlide,
        answers: List<WizardAnswer>,
        animation: FragmentAnimationType
    )

    fun updateSlide(slide: WizardSlide, answers: List<WizardAnswer>)

    fun showInfo(infoType: InfoType)

    fun showSkeleton()

    fun showAlert(alert: PlayerAlert)

    fun setNextButton(title: String, color: ButtonColor)

    fun setNextButtonVisible(visible: Boolean, animate: Boolean)

    fun setBackButtonVisible(visible: Boolean, animate: Boolean)

    fun setButtonsBackgroundVisible(visible: Boolean)

    fun setButtonLoading(loading: Boolean)

    fun setLoaderVisible(visible: Boolean)

    fun setProgressBarVisible(visible: Boolean)

    fun setProgress(progress: Int, animate: Boolean)

    fun showErrorMessage(text: String)

    /**
     * Two overloads: one takes a ready text, the other a string resource id.
     */
    fun showErrorMessage(@StringRes text: Int)

    fun showError(error: ErrorModel)

    fun hideError()

    fun hideKeyboard()

    fun showDialog(dialogBuilder: DialogBuilder)
}
