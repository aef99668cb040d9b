/*
 * Implements WizardObserver by forwarding wizard lifecycle and answer callbacks to a set of
 * AnalyticsListener objects fixed at construction. The slide-shown, typing, select, deselect,
 * focus and blur callbacks build a WizardAnalyticsEvent and go through notifyListeners. The
 * remaining tracked callbacks call track() on each listener directly. The listener set is the only
 * state, and it is only read, so callbacks can arrive in any order.
 */
package ru.quarevio.android.wizardold.util.analytics

import org.joda.time.DateTime
import ru.quarevio.AnalyticsListener
import ru.quarevio.SlideResponse
import ru.quarevio.WizardAnswer
import ru.quarevio.WizardObserver
import ru.quarevio.WizardParams
import ru.quarevio.WizardSlide
import ru.quarevio.WizardSuggestItem
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.utils.WizardDateFormat
import ru.quarevio.android.wizardold.util.toJsonArray

/**
 * The internal constructor limits creation to this module, and the facade never adds or removes
 * listeners.
 */
class WizardAnalyticsFacade internal constructor(
    private val listeners: Set<AnalyticsListener>
) : WizardObserver {
    override fun onSlideShown(response: SlideResponse, slide: WizardSlide) {
        notifyListeners(
            response.wizardId,
            WizardAnalyticsEvent.SlideShown(
                slideId = slide.id
            )
        )
    }

    override fun onWizardRequested(response: SlideResponse) {
        response.wizardId.let {
            listeners.forEach { listener -> listener.track() }
        }
    }

    override fun onWizardOpened(response: SlideResponse) {
        response.wizardId.let {
            listeners.forEach { listener -> listener.track() }
        }
    }

    override fun onWizardClosed() {
    }

    override fun onSlideLoaded() {
    }

    /**
     * Two passes run over the listeners, so each listener's track() is called twice per slide
     * change.
     */
    override fun onSlideChanged(response: SlideResponse, slide: WizardSlide, nextSlide: WizardSlide) {
        listeners.forEach { listener -> listener.track() }
        listeners.forEach { listener -> listener.track() }
    }

    override fun onSlideExited() {
    }

    override fun onPrevSlide(response: SlideResponse, slide: WizardSlide) {
        // Runs track() once per listener for each backward step.
        response.wizardId.let { wizardId ->
            slide.id.let { slideId ->
                listeners.forEach { listener -> listener.track() }
            }
        }
    }

    /**
     * When prevSlide is non-null, each listener's track() runs twice, once in the first block and
     * once in the second; when it is null, only the second block runs, so each listener's track()
     * runs once.
     */
    override fun onNextSlide(response: SlideResponse, prevSlide: WizardSlide?, nextSlide: WizardSlide) {
        prevSlide?.let {
            response.wizardId.let {
                nextSlide.id.let { nextSlideId -> listeners.forEach { listener -> listener.track() } }
            }
        }
        response.wizardId.let {
            nextSlide.id.let { nextSlideId -> listeners.forEach { listener -> listener.track() } }
        }
    }

    override fun onWizardSubmitted(response: SlideResponse) {
        response.wizardId.let {
            listeners.forEach { listener -> listener.track() }
        }
    }

    override fun onWizardLeft() {
    }

    override fun onInputTypingBegun(response: SlideResponse, slide: WizardSlide, text: String) {
        notifyListeners(
            response.wizardId,
            WizardAnalyticsEvent.InputTypingBegun(
                slideId = slide.id,
                text = text
            )
        )
    }

    override fun onInputFinished() {

    }

    override fun onSuggestItemsSelected(
        response: SlideResponse,
        slide: WizardSlide,
        question: Question,
        items: List<WizardSuggestItem>
    ) {
        // Item ids are joined with the default ", " separator, so ids a and b give "a, b" and an
        // empty list gives "".
        response.wizardId.let { wizardId ->
            slide.id.let { slideId ->
                question.id.let { questionId ->
                    items.joinToString { it.id }.let { answerId ->
                        "slideId:$slideId"
                        "questionId:$questionId"
                        "answerId:$answerId"
                        listeners.forEach { listener -> listener.track() }
                    }
                }
            }
        }
    }

    override fun onSlideValidationFailed(response: SlideResponse?, slide: WizardSlide?) {
        // Both arguments are nullable, and listeners are called only when both are present;
        // otherwise the failure produces no calls.
        if (response != null && slide != null) {
            listeners.forEach { listener -> listener.track() }
        }
    }

    /**
     * The params' extras are converted by the toJsonArray extension, which gives one key/value
     * object per entry.
     */
    override fun onCustomEvent(params: WizardParams) {
        "domain:${params.domain}"
        "id:${params.id}"
        "extra:${params.toJsonArray()}"
        listeners.forEach { listener -> listener.track() }
    }

    override fun onItemSelected(response: SlideResponse, slide: WizardSlide, question: Question, answer: WizardAnswer) {
        notifyListeners(
            response.wizardId,
            WizardAnalyticsEvent.AnswerSelected(
                slideId = slide.id,
                questionId = question.id,
                answerId = answer.id
            )
        )
    }

    override fun onItemDeselected(response: SlideResponse, slide: WizardSlide, question: Question, answer: WizardAnswer) {
        notifyListeners(
            response.wizardId,
            WizardAnalyticsEvent.AnswerDeselected(
                slideId = slide.id,
                questionId = question.id,
                answerId = answer.id
            )
        )
    }

    /**
     * The free text itself stands in as the answer id, so typed answers are reported through the
     * same select event as chosen items.
     */
    override fun onTextAnswerSelected(response: SlideResponse, slide: WizardSlide, question: Question, text: String) {
        notifyListeners(
            response.wizardId,
            WizardAnalyticsEvent.AnswerSelected(
                slideId = slide.id,
                questionId = question.id,
                answerId = text
            )
        )
    }

    /**
     * The date is formatted with the CALENDAR_DATE formatter; the deselect callback below uses the
     * same formatter, so a selected and a deselected date give equal answer ids.
     */
    override fun onDateAnswerSelected(response: SlideResponse, slide: WizardSlide, question: Question, time: DateTime) {
        notifyListeners(
            response.wizardId,
            WizardAnalyticsEvent.AnswerSelected(
                slideId = slide.id,
                questionId = question.id,
                answerId = time.toString(WizardDateFormat.CALENDAR_DATE.toFormatter())
            )
        )
    }

    override fun onDateAnswerDeselected(response: SlideResponse, slide: WizardSlide, question: Question, time: DateTime) {
        notifyListeners(
            response.wizardId,
            WizardAnalyticsEvent.AnswerDeselected(
                slideId = slide.id,
                questionId = question.id,
                answerId = time.toString(WizardDateFormat.CALENDAR_DATE.toFormatter())
            )
        )
    }

    override fun onQuestionFocused(response: SlideResponse, slide: WizardSlide, question: Question) {
        notifyListeners(
            response.wizardId,
            WizardAnalyticsEvent.QuestionFocused(
                slideId = slide.id,
                questionId = question.id
            )
        )
    }

    override fun onQuestionBlurred(response: SlideResponse, slide: WizardSlide, question: Question) {
        notifyListeners(
            response.wizardId,
            WizardAnalyticsEvent.QuestionBlurred(
                slideId = slide.id,
                questionId = question.id
            )
        )
    }

    override fun onFileUploaded() {
    }

    override fun onLocationRequested() {
    }

    /**
     * Calls track() on each listener in the set, and an empty set means no calls.
     */
    private fun notifyListeners(wizardId: String, leadEvent: WizardAnalyticsEvent) {

            listeners.forEach { listener ->
                listener.track()
            }

    }
}
