/*
 * Runs one flat slide on the player's behalf. showSlideAnswers builds a controller for each
 * supported question in slide order and seeds it with that question's saved answers. It also
 * starts a resend countdown for code questions that have a timeout and a destination. Controllers
 * and countdowns report changes through the picker and projector callbacks, and both of those lead
 * to refresh, which rebuilds the whole row list for the view. The player reads answers and
 * validation through the InputProvider methods. View events reach the matching controller by
 * question id.
 */
package ru.quarevio

import java.lang.ref.WeakReference
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import ru.quarevio.android.wizard.impl.methods.resend.controller.MethodResendController
import ru.quarevio.android.wizard.impl.methods.resend.data.CountdownResendRepository
import ru.quarevio.android.wizard.impl.objects.SlideMethod
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.code.controller.QuestionCodeController
import ru.quarevio.android.wizard.impl.questions.date.controller.QuestionDateController
import ru.quarevio.android.wizard.impl.questions.datetime.controller.QuestionDateTimeController
import ru.quarevio.android.wizard.impl.questions.datetime.controller.QuestionDateTimeMapper
import ru.quarevio.android.wizard.impl.location.LocationProvider
import ru.quarevio.android.wizard.impl.questions.file.controller.QuestionFileController
import ru.quarevio.android.wizard.impl.questions.geo.controller.QuestionGeoController
import ru.quarevio.android.wizard.impl.questions.geo.domain.QuestionGeoInteractor
import ru.quarevio.android.wizard.impl.questions.mapchoice.controller.QuestionMapChoiceController
import ru.quarevio.android.wizard.impl.questions.mapchoice.domain.QuestionMapChoiceInteractor
import ru.quarevio.android.wizard.impl.questions.info.controller.QuestionInfoController
import ru.quarevio.android.wizard.impl.questions.input.controller.QuestionInputController
import ru.quarevio.android.wizard.impl.questions.input.controller.QuestionInputMapper
import ru.quarevio.android.wizard.impl.questions.number.controller.QuestionNumberController
import ru.quarevio.android.wizard.impl.questions.schedule.controller.QuestionScheduleController
import ru.quarevio.android.wizard.impl.questions.staticchoice.controller.QuestionStaticChoiceController
import ru.quarevio.android.wizard.impl.questions.suggestchoice.controller.QuestionSuggestChoiceController
import ru.quarevio.android.wizard.impl.questions.tagchoice.controller.QuestionTagChoiceController
import ru.quarevio.android.wizard.impl.questions.tagchoice.domain.QuestionTagChoiceInteractor
import ru.quarevio.android.wizard.impl.questions.time.controller.QuestionTimeController
import ru.quarevio.android.wizard.impl.questions.time.controller.QuestionTimeMapper
import ru.quarevio.android.wizard.impl.slide.flat.view.SlideState as SavedSlideState

/**
 * A flat slide: a controller per question it knows, their rows shown in one list, their answers
 * and checks handed to the player. Questions of other types are not shown.
 */
class FlatSlidePresenter(
    private val view: FlatSlideView,
    private val context: FlatSlideContext,
    private val listener: PlayerViewListener,
    private val resourceProvider: ResourceProvider,
    private val fileRepository: FileRepository,
    private val errorReporter: ErrorReporter,
    private val wizardCallback: WizardCallback?,
    private val scope: CoroutineScope,
    private val geo: GeoDependencies? = null
) : InputProvider, QuestionCallback, Dependencies {

    /**
     * Keyed by question id. The LinkedHashMap keeps the slide's question order, and that order
     * sets both the row order in refresh and the order of answers().
     */
    private val controllers = LinkedHashMap<Int, Controller>()

    /** The countdown before a code may be sent again, by the code question it follows. */
    private val resends = LinkedHashMap<Int, Pair<ResendRequest, MethodResendController>>()
    /**
     * One countdown store shared by every code question's resend controller. It is timed by
     * elapsedRealtime, so changes to the wall clock do not shift the count.
     */
    private val resendRepository = CountdownResendRepository(scope, SystemClock::elapsedRealtime)

    /**
     * Every question controller is handed these callbacks. Changes to state (refresh, showError,
     * onAnswerChanged) redraw the whole list, while messages, dialogs and submits go to the
     * player.
     */
    private val picker = object : PickerHelper {
        override fun refresh() = this@FlatSlidePresenter.refresh()

        override fun showError() = refresh()

        override fun showMessage(message: String) = listener.onErrorHappened(message)

        override fun showMessage(message: Int) = listener.onErrorHappened(message)

        // The question id is dropped, so the player only receives the dialog.
        override fun showDialog(questionId: Int, dialog: DialogBuilder) = listener.showDialog(dialog)

        override fun onAnswerChanged() = refresh()

        // Both auto and manual pre-submits carry the answers of every controller, gathered fresh
        // at the moment of the call.
        override fun preSubmit(isAutoSubmit: Boolean) = listener.preSubmit(answers(), isAutoSubmit)

        override fun hideKeyboard() = view.hideKeyboard()
    }

    /** The wizard's backend operations, through which tag choice questions search their tags; the fragment sets it from its host. */
    var tagsRepository: TagsRepository? = null

    /** The slide being shown; the player may show another one through this presenter. */
    private var slide = context.slide

    /** Answers kept from before the slide's recreation; they replace those the player handed it. */
    private var restored: SavedSlideState? = null

    /**
     * Answers kept by restoreState win over those in the slide context, so restoreState has to run
     * before this call to take effect.
     */
    fun onViewCreated() = showSlideAnswers(context.slide, restored?.answers ?: context.answers)

    /**
     * Redraws the list on each start from the controllers' current state.
     */
    fun onStart() = refresh()

    /** Hands a result that came back to the slide (a picked place, time slots, suggestions) to its question's controller. */
    fun submitAction(questionId: Int, action: ControllerEvent) = onEvent(questionId, action)

    /** The location settings' answer goes to the questions that locate the user: geo and map choice. */
    fun onCameraResult(action: SlideAction.CameraResult) = slide.questions
        .filter { it is Question.GeoQuestion || it is Question.MapChoiceQuestion }
        .forEach { onEvent(it.id, action) }

    /**
     * Only the answers are saved. Controllers are rebuilt from them, and countdowns start anew,
     * when the view is created again.
     */
    fun saveState(): SavedSlideState = SavedSlideState(answers())

    fun restoreState(state: SavedSlideState?) {
        // The state is only stored here; it is read at the next onViewCreated.
        restored = state
    }

    /** Hands a question's view event to its controller. */
    override fun onEvent(questionId: Int, event: ControllerEvent) {
        // A resend tap never reaches a controller. It re-runs the Resend method and restarts that
        // question's countdown.
        if (event is ResendEventType) return resendCode(questionId)
        // Events for a question without a controller are dropped. This covers unsupported types,
        // geo or map choice without geo dependencies, and tag choice without tagsRepository.
        controllers[questionId]?.onEvent(event)
    }

    /** A custom method's row was tapped: the player runs the method the key names. */
    override fun onItemAction(key: String, action: ItemActions) {
        // Every action kind leads to the same call, with the key passed in both the second and
        // fourth places of the method.
        val type = SlideMethod.SlideMethodType.CUSTOM
        listener.executeCustomMethod(SlideMethod(type, key, SlideMethod.MethodPlace.CUSTOM, key))
    }

    /**
     * Clears every controller and countdown and empties both maps. A second call finds nothing
     * left to clear, and showSlideAnswers relies on this to start from an empty state.
     */
    fun onDestroy() {
        controllers.values.forEach { it.onCleared() }
        controllers.clear()
        resends.values.forEach { it.second.onCleared() }
        resends.clear()
    }

    /**
     * Rebuilds the full list. It starts with a title when the service name is not blank, then adds
     * each question's controller rows followed by its resend row. For example, a non-blank service
     * name and a code question give [title, code rows, resend row].
     */
    private fun refresh() = view.submitItems(
        listOfNotNull(context.serviceName.takeIf { it.isNotBlank() }?.let(::SlideTitleItem)) +
            controllers.flatMap { (id, controller) -> controller.buildItems() + resendItems(id) }
    )

    private fun resendItems(questionId: Int): List<ListItem> {
        // A question with no countdown gets no resend row.
        val (request, controller) = resends[questionId] ?: return emptyList()
        val state = controller.buildViewState()
        // The second and third arguments are opposite flags drawn from isResendAvailable, so
        // exactly one of them is true at any time.
        return listOf(ResendItem(request, !state.isResendAvailable, state.isResendAvailable, state.timerText))
    }

    /** A code question with a timeout counts down before its code may be sent again. */
    private fun startResend(question: Question.CodeQuestion) {
        // Without a timeout or a destination, no countdown starts and the question shows no resend
        // row.
        val timeout = question.timeout ?: return
        val phone = question.destination ?: return
        // The projector lets the countdown redraw the list. Its close removes and clears this
        // question's countdown, then refreshes, so the row disappears at once.
        val projector = object : Projector {
            override fun refresh() = this@FlatSlidePresenter.refresh()

            override fun close(context: ViewContext) {
                resends.remove(question.id)?.second?.onCleared()
                refresh()
            }
        }
        val controller = MethodResendController(object : ViewContext { override val projector = projector }, scope, resendRepository, this)
        // Overwrites any earlier entry for the same id; showSlideAnswers has already cleared the
        // old ones through onDestroy.
        resends[question.id] = ResendRequest(question.id, phone, timeout) to controller
        // The countdown starts as soon as the question is shown.
        controller.handleEvent(ResendEvent.Start(phone, timeout))
    }

    /** The code is sent again by the slide's Resend method, and the countdown starts anew. */
    private fun resendCode(questionId: Int) {
        // Taps for a question with no countdown do nothing.
        val (request, controller) = resends[questionId] ?: return
        val type = SlideMethod.SlideMethodType.RESEND
        // The player runs the method itself. This presenter only restarts the countdown
        // afterwards, with the same destination and timeout.
        listener.executeCustomMethod(SlideMethod(type, "", SlideMethod.MethodPlace.CUSTOM, "Resend"))
        controller.handleEvent(ResendEvent.Start(request.phone, request.timeout))
    }

    private fun createController(question: Question): Controller? {
        // Every controller of the slide shares this config. It reads the current slide's tags, so
        // slide must be set before controllers are made, as showSlideAnswers does.
        val config = SlideState(context.serviceName, Int.MAX_VALUE, context.wizardMeta?.values ?: emptyMap(), slide.tags)
        return when (question) {
            is Question.InputQuestion ->
                QuestionInputController(config, picker, scope, errorReporter, QuestionInputMapper(resourceProvider))
            is Question.StaticChoiceQuestion -> QuestionStaticChoiceController(config, picker, scope, wizardCallback, errorReporter)
            is Question.NumberQuestion -> QuestionNumberController(config, picker, scope, wizardCallback, errorReporter)
            is Question.CodeQuestion -> QuestionCodeController(config, picker, scope, errorReporter)
            is Question.DateQuestion -> QuestionDateController(config, picker, scope, errorReporter, view)
            is Question.DateTimeQuestion ->
                QuestionDateTimeController(config, picker, scope, errorReporter, QuestionDateTimeMapper(resourceProvider), view)
            is Question.TimeQuestion ->
                QuestionTimeController(config, picker, scope, errorReporter, QuestionTimeMapper(resourceProvider), view)
            is Question.ScheduleQuestion -> QuestionScheduleController(config, picker, scope, errorReporter, view)
            is Question.GeoQuestion -> geo?.let {
                // A geo question gets a controller only when the host handed geo dependencies;
                // otherwise null is returned and the question shows no rows.
                QuestionGeoController(
                    config, picker, scope, wizardCallback,
                    QuestionGeoInteractor(LocationProvider(it.context), WeakReference(it.context), it.mapSuggestCallback),
                    it.permissions, it.geoRouter, ErrorHandler { e -> errorReporter.report(e) }, resourceProvider
                )
            }
            is Question.MapChoiceQuestion -> geo?.let {
                // Map choice likewise needs geo dependencies. Its interactor holds the geo context
                // only through a WeakReference.
                QuestionMapChoiceController(
                    config, picker, scope, wizardCallback, it.mapRouter,
                    QuestionMapChoiceInteractor(WeakReference(it.context), it.mapSuggestCallback), it.permissions,
                    LocationProvider(it.context), ErrorHandler { e -> errorReporter.report(e) }
                )
            }
            is Question.InfoQuestion -> QuestionInfoController(config, picker, scope, errorReporter)
            is Question.SuggestChoiceQuestion -> QuestionSuggestChoiceController(config, picker, scope, errorReporter, view)
            is Question.TagChoiceQuestion -> tagsRepository?.let {
                // tagsRepository must be set before the slide is shown. If it is set later, tag
                // questions stay without a controller until the next showSlideAnswers.
                QuestionTagChoiceController(config, picker, scope, wizardCallback, view, QuestionTagChoiceInteractor(it), errorReporter)
            }
            is Question.PhotoQuestion ->
                QuestionFileController(config, picker, scope, wizardCallback, view, fileRepository, resourceProvider, errorReporter)
            else -> null
        }
    }

    /**
     * Gives one WizardAnswer per controller, in slide order; questions without a controller
     * contribute none.
     */
    override fun answers(): List<WizardAnswer> = controllers.map { (id, controller) -> WizardAnswer(id, controller.currentAnswers()) }

    override fun validate(): ValidationResult {
        // Every question is checked, so each shows its own hint; the first failure with a message
        // for the banner is returned, else the first failure.
        val results = controllers.values.map { it.validate() }
        // Redraws after every check so each question's new error state becomes visible.
        refresh()
        // For example, results of [valid, invalid without error, invalid with error] return the
        // third. When nothing fails, including when there are no controllers, a new valid result
        // is returned.
        return results.firstOrNull { !it.isValid && it.error != null } ?: results.firstOrNull { !it.isValid } ?: ValidationResult(true)
    }

    override fun clearFocus() {
        view.hideKeyboard()
        controllers.values.forEach { it.cancelDebounceJobs() }
    }

    /**
     * An error aimed at a question with no controller is dropped.
     */
    override fun showQuestionError(questionId: Int, text: String) {
        controllers[questionId]?.onError(text)
    }

    /**
     * Nothing needs doing when an interactor finishes.
     */
    override fun onInteractorFinished() = Unit

    override fun sendInteractorEvent(interactorName: String, data: DialogResult) {
        // Every controller receives the result along with the interactor's name; none is singled
        // out here.
        controllers.values.forEach { it.onDialogResult(interactorName, data) }
    }

    override fun showSlideAnswers(slide: WizardSlide, answers: List<WizardAnswer>) {
        // Tears down the current controllers and countdowns first, so a call with another slide
        // replaces them rather than adding to them.
        onDestroy()
        this.slide = slide
        slide.questions.forEach { question ->
            createController(question)?.let { controller ->
                controller.setup(null, null)
                // Uses the first answer entry whose questionId matches; with no match, the
                // controller starts from an empty list.
                controller.setQuestionAndAnswers(question, answers.firstOrNull { it.questionId == question.id }?.answers ?: emptyList())
                // Stored before startResend runs, so any refresh the countdown triggers already
                // includes this question's rows.
                controllers[question.id] = controller
            }
            if (question is Question.CodeQuestion) startResend(question)
        }
        // A single final refresh draws the new slide in full.
        refresh()
    }
}
