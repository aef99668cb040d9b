/*
 * Runs a multi-slide question wizard: it loads the wizard through the repository, shows one slide
 * at a time in the view, collects answers and passes user events on to the registered observers.
 * The slides passed so far are stacked in previousSlides, while wizard.slides grows on each
 * forward step and shrinks on each back step. Answers move from the view's slide observer into
 * responses on each forward step, and into cancelledResponses on a back step, so they can be
 * offered again when a slide with those questions is shown. Repository callbacks (load, next
 * slide, pre-submit and validation results, submit) drive each next step. All navigation state
 * goes into a Bundle so a recreated presenter can resume on the same slide.
 */
package ru.quarevio.android.wizardold.core.presentation

import android.os.Bundle
import androidx.annotation.VisibleForTesting
import org.joda.time.DateTime
import ru.quarevio.WizardRouter
import ru.quarevio.ErrorHandler
import ru.quarevio.AnswerOption
import ru.quarevio.WizardView
import ru.quarevio.WizardPresenterApi
import ru.quarevio.LegacySuggestItem
import ru.quarevio.BasePresenter
import ru.quarevio.WizardSyncHandler
import ru.quarevio.QuestionResponse
import ru.quarevio.WizardOptions
import ru.quarevio.SlideResponse
import ru.quarevio.android.wizardold.objects.WizardAction
import ru.quarevio.ErrorMapper
import ru.quarevio.WizardGlobalInfo
import ru.quarevio.HintsModel
import ru.quarevio.android.wizardold.objects.WizardParams
import ru.quarevio.WizardRepository
import ru.quarevio.WizardResponseListener
import ru.quarevio.LegacySlide
import ru.quarevio.SlideListener
import ru.quarevio.WizardLifecycle
import ru.quarevio.WizardObserver
import ru.quarevio.ViewActions.withView
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.SlideSubmitError
import ru.quarevio.client.R

/**
 * syncHandler is only checked for null, to decide whether the view starts syncing. errorHandler is
 * optional, and errors sent to onError are dropped when it is null.
 */
class WizardPresenter(
    view: WizardView,
    router: WizardRouter,
    val repository: WizardRepository,
    val observers: Set<WizardObserver>,
    val syncHandler: WizardSyncHandler?,
    private val errorHandler: ErrorHandler?,
    val contextJson: String?,
    val params: WizardParams,
    val options: WizardOptions,
    val backArrowEnabled: Boolean,
    val readOnly: Boolean,
    val errorMapper: ErrorMapper
) : BasePresenter<WizardView, WizardRouter>(view, router), WizardLifecycle,
    WizardPresenterApi, SlideListener {
    /**
     * Null until onWizardLoaded or a state restore sets it; submit, next-slide and pre-submit code
     * dereference it with !!, so they need the wizard loaded first.
     */
    @VisibleForTesting
    var wizard: SlideResponse? = null

    /**
     * Built from the wizard id on load; showSlide throws if it is still null.
     */
    @VisibleForTesting
    var globalInfo: WizardGlobalInfo? = null

    /**
     * When this is null, forEachObserver notifies no observer, so slide events are silently
     * skipped.
     */
    @VisibleForTesting
    var currentSlide: LegacySlide? = null

    /**
     * Back-navigation stack. It may hold null, because onNextSlideLoaded pushes whatever
     * currentSlide was, yet onBackPressed dereferences the popped entry with !!.
     */
    @VisibleForTesting
    val previousSlides = ArrayList<LegacySlide?>()

    /**
     * Insertion-ordered answers from slides passed going forward, keyed by question id; this whole
     * map is what finishSubmit sends.
     */
    @VisibleForTesting
    val responses = LinkedHashMap<String, QuestionResponse>()

    /**
     * Answers the user entered on a slide they then left with Back; an entry is removed once that
     * question is submitted going forward.
     */
    @VisibleForTesting
    val cancelledResponses: LinkedHashMap<String, QuestionResponse> = LinkedHashMap<String, QuestionResponse>()

    /**
     * True once initWizard has shown the first slide, so a later onStart only refreshes the next
     * label and back arrow instead of resetting progress.
     */
    @VisibleForTesting
    var initializationFinished: Boolean = false

    /**
     * Saved and restored with the state, so onWizardStart fires once per wizard even across
     * recreation.
     */
    var firstStart = true

    /**
     * If a wizard is already held (for example after a restore), it is either refreshed or
     * initialised; otherwise a loading state is shown and loadWizard is requested, and the result
     * is handled in onWizardLoaded.
     */
    override fun onStart() {
        if (contextJson != null) {
            view.setWizardContext(contextJson)
        }
        if (firstStart) {
            firstStart = false
            observers.forEach { it.onWizardStart(params) }
        }

        observers.forEach { it.onStart() }

        if (syncHandler != null) {
            view.startSync()
        }
        view.hideKeyboard()

        val wizard = wizard
        if (wizard != null) {
            if (initializationFinished) {
                updateNextButtonLabel(currentSlide)
                handleBackArrowVisibility(currentSlide)
            } else {
                initWizard(wizard)
            }
            withView(view) { it.setContentEnabled(true) }
        }
        else {
            withView(view) {
                // Read-only disables content; a new wizard shows the sync indicator with content
                // disabled; any other wizard shows the progress spinner.
                if (readOnly) {
                    it.setContentEnabled(false)
                }
                else {
                    if (params.isNew) {
                        it.setContentEnabled(false)
                        it.showSyncIndicator()
                    }
                    else {
                        it.showProgress(true)
                    }
                }
            }
            // Load wizard
            repository.loadWizard()
        }
    }

    /**
     * Reloads only when no wizard is held or it has no slides, so a loaded wizard keeps the user's
     * progress.
     */
    override fun onUpdate() {
        // Do not update wizard if we have already loaded it
        val wizard = wizard
        if (wizard == null || wizard.slides.isEmpty()) {
            withView(view) {
                if (readOnly) {
                    it.setContentEnabled(false)
                }
                else {
                    if (params.isNew) {
                        it.setContentEnabled(false)
                        it.showSyncIndicator()
                    }
                    else {
                        it.showProgress(true)
                    }
                }
            }
            // Load wizard
            repository.loadWizard()
        }
    }

    override fun onStop() {
    }

    /**
     * initWizard clears all collected answers and the back stack, then shows the first slide.
     */
    override fun onWizardLoaded(wizard: SlideResponse) {
        this.wizard = wizard
        globalInfo = WizardGlobalInfo(wizard.id)
        observers.forEach { it.onWizardLoaded(wizard) }
        withView(view) {
            initWizard(wizard)
            it.showProgress(false)
            if (params.isNew || readOnly) {
                it.setInteractive(true, true)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun showError(e: Throwable) {
        view.showError(errorMapper.map(e))
    }

    override fun onError(e: Throwable) {
        errorHandler?.handle(e)
    }

    /**
     * Drops the answers of the current slide's questions so a slide that failed is not counted as
     * answered, then notifies observers and shows the mapped error.
     */
    override fun fireSlideError(e: Throwable) {
        currentSlide?.questions?.also {
            for (question in it) {
                responses.remove(question.id)
            }
        }
        forEachObserver { observer, wizard, slide -> observer.onSlideError(wizard, slide) }
        view.showError(errorMapper.map(e))
    }

    /**
     * Offline wizards finish right away without sending anything; online ones send all collected
     * responses and only close the session and finish once the success callback runs.
     */
    override fun onWizardSubmitted(actions: List<WizardAction>) {
        forEachObserver { observer, wizard, slide -> observer.onWizardSubmitted(wizard, slide) }
        if (params.isOffline) {
            withView(view) { it.showProgress(false) }
            router.finishWizard(true)
        }
        else {
            repository.finishSubmit(wizard!!.id, responses, object: WizardResponseListener.Callback {
                override fun onSuccess() {
                    repository.closeWizardSession(wizard!!.id)
                    withView(view) { it.showProgress(false) }
                    router.finishWizard(true)
                }
            })
        }
    }

    override fun onCloseClick() {
        exitWizard()
    }

    /**
     * The old slide is pushed before switching so Back can return to it, and currentSlide is set
     * before showSlide, because showSlide looks up recoverable answers for currentSlide's
     * questions.
     */
    override fun onNextSlideLoaded(slide: LegacySlide, actions: List<WizardAction>) {
        withView(view) {
            it.showProgress(false)
            previousSlides.add(currentSlide)
            wizard?.also { wizard ->
                wizard.slides.add(slide)
                val oldCurrentSlide = currentSlide
                currentSlide = slide
                showSlide(wizard , oldCurrentSlide, slide, actions)
            }
        }
    }

    /**
     * Answers are read live from the view, not from the stored map. For an autosubmit question the
     * progress spinner is shown because a successful pre-submit then advances the slide.
     */
    override fun onQuestionCompleted(question: Question) {
        val currentSlide = currentSlide ?: throw IllegalStateException("Current slide is null")
        val responses = view.slideObserver?.responses ?: LinkedHashMap()
        val autosubmit = question.isAutosubmit
        if (autosubmit) {
            withView(view) { it.showProgress(true) }
        }
        forEachObserver { observer, _, _ -> observer.onQuestionCompleted() }
        repository.executePreSubmitAction(wizard!!.id, currentSlide, responses, question, autosubmit)
    }

    /**
     * Only autosubmit questions get a screen message, since only they showed the spinner; for
     * every question the controller of the failed question is told to show its error.
     */
    override fun onWizardPreSubmitFailed(question: Question, error: SlideSubmitError) {
        forEachObserver { observer, _, _ -> observer.onWizardPreSubmitFailed() }

        if (question.isAutosubmit) {
            withView(view) {
                it.showProgress(false)
                val message = error.message
                if (message != null) {
                    it.showErrorMessage(message)
                }
                else {
                    it.showErrorRes(R.string.responses_submit_failed)
                }
            }
        }
        // Validation failed
        view.slideObserver?.getController(question)?.showError()
    }

    /**
     * Hints are handed to the question's controller; an autosubmit question then moves on exactly
     * as a Next click would.
     */
    override fun onWizardPreSubmitSucceeded(question: Question, hints: HintsModel) {
        withView(view) { it.showProgress(false) }
        val responses = view.slideObserver?.responses ?: LinkedHashMap()
        forEachObserver { observer, _, _ -> observer.onWizardPreSubmitSucceeded() }
        val slideController = view.slideObserver?.getController(question)
        slideController?.showHints(hints)
        if (question.isAutosubmit) {
            goToNextSlide()
        }
    }

    /**
     * goToNextSlide has already merged this slide's answers into responses, so they are removed
     * again here; resubmitting the slide then adds them afresh.
     */
    override fun onCurrentSlideValidationFailed(error: SlideSubmitError) {
        currentSlide?.also {
            for (question in it.questions) {
                responses.remove(question.id)
            }
            forEachObserver { observer, wizard, _ -> observer.onSlideValidationFailed(wizard, it, error.type) }
        }
        withView(view) {
            it.showProgress(false)
            val message = error.message
            if (message != null) {
                it.showErrorMessage(message)
            }
            else {
                it.showErrorRes(R.string.responses_submit_failed)
            }
        }
    }

    /**
     * A busy slide only has its pending work cancelled and does not advance; a slide that fails
     * its local check reports "localCheck" to observers and stays put. With no slide observer the
     * wizard advances directly.
     */
    override fun onNextClick() {
        view.slideObserver?.also {
            if (it.isBusy) {
                it.cancelPending()
                return
            }
            if (!it.isValid) {
                forEachObserver { observer, wizard, slide ->
                    observer.onSlideValidationFailed(wizard, slide, "localCheck")
                }
                return
            }
        }
        goToNextSlide()
    }

    /**
     * Example: stack [A, B], current C and wizard.slides [A, B, C] become stack [A], current B and
     * slides [A, B]. B's answers leave responses because they are sent again on the next forward
     * step, and the answers shown on C go to cancelledResponses.
     */
    override fun onBackPressed() {
        val curSlide = currentSlide

        // Do not allow going back from a slide with the HIDE_BACK setting enabled
        val setting = curSlide?.settings?.findSettingByType(Setting.Type.HIDE_BACK)
        if (setting != null && setting.isEnabled) {
            return
        }

        // With nothing on the stack, Back leaves the wizard as a cancel.
        if (previousSlides.isEmpty()) exitWizard()
        else {
            val prevSlide = previousSlides.removeAt(previousSlides.size - 1)
            wizard?.slides?.also {
                (it as MutableCollection<LegacySlide?>).remove(currentSlide)
            }
            currentSlide = prevSlide
            for (question in prevSlide!!.questions) {
                responses.remove(question.id)
            }
            cancelledResponses.putAll(view.slideObserver?.responses ?: LinkedHashMap())
            view.also {
                it.showSlideNumber(prevSlide.number, previous = false)
                it.resetSlideState()
                updateNextButtonLabel(prevSlide)
            }
            notifySlideShown(wizard!!, prevSlide, prevSlide.number)
            if (curSlide != null) {
                observers.forEach { it.onSlideBack(wizard, curSlide, prevSlide) }
            }
        }
    }

    /**
     * Keys must match those in onSaveInstanceState. The answer maps are rebuilt keyed by each
     * QuestionResponse.id, and previous slides are appended to whatever the stack already holds.
     */
    override fun onRestoreInstanceState(bundle: Bundle) {
        wizard = bundle.getParcelable("ex_wizard")
        currentSlide = bundle.getParcelable("ex_current_slide")
        val previous : List<LegacySlide>? = bundle.getParcelableArrayList("ex_previous_slide")
        if (previous != null) previousSlides.addAll(previous)
        bundle.getParcelableArrayList<QuestionResponse>("ex_cancelled_responses")?.associateByTo(cancelledResponses) { it.id }
        bundle.getParcelableArrayList<QuestionResponse>("ex_responses")?.associateByTo(responses) { it.id }
        firstStart = bundle.getBoolean("ex_first_start")
        initializationFinished = bundle.getBoolean("ex_initialization_finished")
        globalInfo = bundle.getParcelable("EX_WIZARD_GLOBAL_INFO")
    }

    /**
     * Values are copied into ArrayLists because putParcelableArrayList takes an ArrayList.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putParcelable("ex_wizard", wizard)
        bundle.putParcelable("ex_current_slide", currentSlide)
        bundle.putParcelableArrayList("ex_previous_slide", ArrayList(previousSlides))
        bundle.putParcelableArrayList("ex_cancelled_responses", ArrayList(cancelledResponses.values))
        bundle.putParcelableArrayList("ex_responses", ArrayList(responses.values))
        bundle.putBoolean("ex_first_start", firstStart)
        bundle.putBoolean("ex_initialization_finished", initializationFinished)
        bundle.putParcelable("EX_WIZARD_GLOBAL_INFO", globalInfo)
    }

    override fun onNextButtonLabelChanged(labelRes: Int) {
        view.setNextButtonLabelRes(labelRes)
    }

    /**
     * Does nothing unless backArrowEnabled; the arrow is hidden only when HIDE_BACK is present and
     * enabled, so a missing setting leaves it visible.
     */
    fun handleBackArrowVisibility(slide: LegacySlide?) {
        val setting = slide?.settings?.findSettingByType(Setting.Type.HIDE_BACK)
        if (backArrowEnabled) {
            withView(view) { it.setBackArrowVisible(setting == null || !setting.isEnabled) }
        }
    }

    /**
     * A NEXT_BUTTON_LABEL setting must carry a value, which is used as the label; without the
     * setting the default continue label is used.
     */
    fun updateNextButtonLabel(slide: LegacySlide?) {
        val setting = slide?.settings?.findSettingByType(Setting.Type.NEXT_BUTTON_LABEL)
        if (setting != null) {
            view.setNextButtonLabel(setting.value!!)
        }
        else {
            view.setNextButtonLabelRes(R.string.title_continue)
        }
    }

    override fun onSlideRefresh() {
        updateNextButtonLabel(currentSlide)
    }

    override fun onMapScrollChanged(isScrolling: Boolean) {
        // Disable the entire screen during map scroll
        withView(view) { it.setContentEnabled(!isScrolling) }
    }

    override fun onAnswerSelected(question: Question, answer: AnswerOption) {
        forEachObserver { observer, wizard, slide -> observer.onAnswerSelected(wizard, slide, question, answer) }
    }

    override fun onAnswerDeselected(question: Question, answer: AnswerOption) {
        forEachObserver { observer, wizard, slide -> observer.onAnswerDeselected(wizard, slide, question, answer) }
    }

    override fun onDateSelected(question: Question, time: DateTime) {
        forEachObserver { observer, wizard, slide -> observer.onDateSelected(wizard, slide, question, time) }
    }

    override fun onDateDeselected(question: Question, time: DateTime) {
        forEachObserver { observer, wizard, slide -> observer.onDateDeselected(wizard, slide, question, time) }
    }

    override fun onDateSelected(question: Question, date: String) {
        forEachObserver { observer, wizard, slide -> observer.onDateTextSelected(wizard, slide, question, date) }
    }

    override fun onSuggestItemsSelected(question: Question, items: List<LegacySuggestItem>) {
        forEachObserver { observer, wizard, slide -> observer.onSuggestItemsSelected(wizard, slide, question, items) }
    }

    override fun onFileChosen(question: Question) {
        forEachObserver { observer, wizard, slide -> observer.onFileChosen(wizard, slide, question) }
    }

    override fun onInputTypingBegun(question: Question) {
        forEachObserver { observer, wizard, slide -> observer.onInputTypingBegun(wizard, slide, question) }
    }

    override fun onTextEditFieldCompleted(question: Question, text: String) {
        forEachObserver { observer, _, _ -> observer.onTextEditFieldCompleted() }
    }

    override fun onLocationPermissionGranted(question: Question) {
        forEachObserver { observer, wizard, _ -> observer.onLocationPermissionGranted(wizard) }
    }

    override fun onLocationPermissionRequested(question: Question) {
        forEachObserver { observer, wizard, _ -> observer.onLocationPermissionRequested(wizard) }
    }

    override fun onWizardContextReceived(json: String) {
        forEachObserver { observer, _, _ -> observer.onWizardContextReceived() }
    }

    /**
     * Merges the view's answers into responses and drops them from cancelledResponses since they
     * are now submitted, but sends only this slide's answers to loadNextSlide. Throws if there is
     * no current slide.
     */
    fun goToNextSlide() {
        val currentSlide = currentSlide ?: throw IllegalStateException("Current slide is null")
        val responses : LinkedHashMap<String, QuestionResponse> = view.slideObserver?.responses ?: LinkedHashMap()
        this.responses.putAll(responses)
        for (qId in responses.keys) {
            cancelledResponses.remove(qId)
        }
        withView(view) {
            it.showProgress(true)
            it.clearSlide()
        }
        repository.loadNextSlide(wizard!!.id, currentSlide, responses)
    }

    /**
     * Callers set currentSlide to slide before calling, so the recovery loop below restores
     * earlier cancelled answers for this slide's questions.
     */
    fun showSlide(wizard: SlideResponse, prevSlide: LegacySlide?, slide: LegacySlide, actions: List<WizardAction>) {
        observers.forEach { it.onSlideChanging(wizard, prevSlide, slide) }

        // previous is true only for the first slide shown, when there is no previous slide.
        view.showSlideNumber(slide.number, previous = prevSlide == null)

        // Recover the cancelled responses of the current slide's questions
        val recoveredResponses = HashMap<String, QuestionResponse>()
        currentSlide?.also {
            for (question in it.questions) {
                cancelledResponses[question.id]?.also { response ->
                    recoveredResponses[question.id] = response
                }
            }
        }

        view.also {
            it.clearSlide()
            updateNextButtonLabel(slide)
            val globalInfo = globalInfo ?: throw IllegalStateException("Trying to show slide without initializing WizardGlobalInfo")
            // An existing wizard allows back even on its first slide; a new one only from the
            // second slide on.
            val backEnable = !params.isNew || prevSlide != null
            it.showSlideContent(slide, recoveredResponses, globalInfo, backEnable)
        }

        notifySlideShown(wizard, slide, slide.number)
    }

    fun notifySlideShown(wizard: SlideResponse, slide: LegacySlide, slideNumber: Int?) {
        handleBackArrowVisibility(slide)

        observers.forEach { it.onSlideShown() }
    }

    /**
     * Skips every observer when either the wizard or the current slide is missing, so events
     * before loading are lost.
     */
    fun forEachObserver(action: (WizardObserver, SlideResponse, LegacySlide) -> Unit) {
        val wizard = wizard ?: return
        val slide = currentSlide ?: return
        observers.forEach{ action(it, wizard, slide) }
    }

    /**
     * Clears all progress before showing the first slide. With no slides an error is shown and
     * initializationFinished stays false, so the next onStart tries initWizard again and onUpdate
     * reloads.
     */
    fun initWizard(wizard: SlideResponse) {
        responses.clear()
        cancelledResponses.clear()
        previousSlides.clear()
        val initialSlide = wizard.slides.firstOrNull()
        if (initialSlide != null) {
            currentSlide = initialSlide
            showSlide(wizard, null, initialSlide, emptyList())
            initializationFinished = true
        }
        else {
            view.showError(errorMapper.map(IllegalStateException("Empty wizard received!")))
        }
    }

    /**
     * Observers may receive a null wizard or slide here. Finishing with false marks a cancel,
     * unlike the true passed after a submit.
     */
    fun exitWizard() {
        for (observer in observers) {
            observer.onExit(wizard, currentSlide)
        }
        router.finishWizard(false)
    }
}
