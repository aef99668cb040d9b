/*
 * A Parcelable snapshot of the wizard player's session, slide, buttons, progress and answers, kept
 * so the player can rebuild its screen after recreation. A null sessionId means no session has
 * started. The require helpers turn a missing session or slide into an IllegalStateException with
 * a fixed message.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize
import android.os.Parcelable
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.android.wizard.impl.objects.NextMethodButtonColor
import ru.quarevio.android.wizard.impl.objects.SlideMethod

/** What the wizard player keeps across recreation: the session, its current slide and buttons. */
@Parcelize
data class PlayerState(
    val geoCityId: String?,
    val sessionId: String?,
    val slide: WizardSlide?,
    var isFirstLaunch: Boolean,
    /** Slide id -> the files answered on it. */
    val filesBySlide: MutableMap<Int, Set<WizardFile>>,
    val wizardMeta: WizardMeta?,
    val stepIndex: Int,
    val stepCount: Int,
    val nextMethod: SlideMethod?,
    val backMethod: SlideMethod?,
    val nextButtonColor: NextMethodButtonColor,
    val isInfoSlideShowing: Boolean,
    val title: String,
    val answers: List<WizardAnswer>,
    val progress: Int,
    val events: List<WizardEvent>,
    var isLoading: Boolean = false
) : Parcelable {

    fun isSessionStarted() = sessionId != null

    fun requireSessionId(): String = checkNotNull(sessionId) { "Wizard session is not started" }

    fun requireSlide(): WizardSlide = checkNotNull(slide) { "No slide shown" }

    /**
     * Throws the same way as requireSlide when no slide is shown.
     */
    fun requireSlideId(): Int = requireSlide().id
}
