/*
 * Runs a wizard player screen: it starts or resumes a session through the interactor, shows each
 * returned slide on the view, and reports slide changes, events and completion to the optional
 * navigator. User actions (next, back, custom, pre-submit, retry) become WizardMethod values
 * handed to executeMethod. executeMethod runs them in the coroutine scope and passes each result
 * to handleWizardResult, or parks it in PendingResults while the screen is stopped. All progress
 * lives in one PlayerState, which is saved to and restored from the Bundle. Photo answers are also
 * kept per session in preferences so they can be delivered when the wizard finishes.
 */
package ru.quarevio.android.wizard.impl.player.presentation

import android.os.Bundle
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import ru.quarevio.AnswersStorage
import ru.quarevio.BasePresenter
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogResult
import ru.quarevio.ErrorData
import ru.quarevio.ErrorDisplayElement
import ru.quarevio.ErrorHandler
import ru.quarevio.ExecutionResult
import ru.quarevio.FailMessage
import ru.quarevio.InfoType
import ru.quarevio.ModuleContext
import ru.quarevio.PendingResults
import ru.quarevio.PlayerAlert
import ru.quarevio.PlayerNavigator
import ru.quarevio.PlayerRouter
import ru.quarevio.PlayerScreen
import ru.quarevio.PlayerState
import ru.quarevio.PlayerViewListener
import ru.quarevio.WizardAnswer
import ru.quarevio.WizardMeta
import ru.quarevio.WizardMethod
import ru.quarevio.WizardSlide
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.android.wizard.api.objects.WizardFirstLoadingAnimation
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.ErrorLevel
import ru.quarevio.android.wizard.impl.objects.NextMethodButtonColor
import ru.quarevio.android.wizard.impl.objects.SlideMethod
import ru.quarevio.android.wizard.impl.objects.WizardResult
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.player.data.FragmentAnimationType
import ru.quarevio.android.wizard.impl.player.data.PlayerFirstRunMethod
import ru.quarevio.android.wizard.impl.player.domain.PlayerInteractor
import ru.quarevio.perform
import ru.quarevio.shared.errortracker.data.ErrorView

class PlayerPresenter(
	view: PlayerScreen,
	router: PlayerRouter,
	private val interactor: PlayerInteractor,
	private val config: ModuleContext,
	private val navigator: PlayerNavigator?,
	private val answersStorage: AnswersStorage,
	private val errorHandler: ErrorHandler
) : BasePresenter<PlayerScreen, PlayerRouter>(view, router), PlayerViewListener {

	companion object {
		private const val ARG_PLAYER_STATE = "ARG_PLAYER_STATE"
	}

	private lateinit var scope: CoroutineScope
	/**
	 * Handles failures of launched methods. When the context carries an ErrorDisplayElement with
	 * showError false (a pre-submit that is not auto-submit), the throwable goes quietly to
	 * errorHandler. Otherwise, including when no element is present, button loading stops and a
	 * full-screen error is shown.
	 */
	private val exceptionHandler = CoroutineExceptionHandler { context, throwable ->
		val errorDisplay = context[ErrorDisplayElement]
		if (errorDisplay != null && !errorDisplay.showError) {
			errorHandler.handle(throwable)
		} else {
			view.perform {
				setButtonLoading(false)
				showError(createErrorModel(throwable, ErrorView.FULL_SCREEN))
			}
		}
	}

	/**
	 * Default state used when no saved instance exists; onCreate replaces it with the parcelled
	 * copy. Some fields (isLoading, isFirstLaunch, filesBySlide) are changed in place, while the
	 * rest are replaced through copy.
	 */
	private var state = PlayerState(
		config.geoCityId, null, null, true, LinkedHashMap(), null, 0, 0, null, null,
		NextMethodButtonColor.BLACK, false, "", emptyList(), 0, emptyList()
	)

	// While stopped, results are parked in PendingResults and handled on the next start
	private var isStopped = true

	override val logTag = "WizardPlayer"

	/**
	 * Adds the session id and wizard id to error reports, but only when each is present.
	 */
	override fun buildErrorData(): ErrorData.() -> Unit = {
		config.sessionId?.let { params["sessionId"] = it }
		config.eventSettings.wizardId?.let { params["wizardId"] = it.toString() }
	}
	override fun getErrorHandler(): ErrorHandler = errorHandler

	override fun onCreate(savedInstanceState: Bundle?) {
		// Falls back to the current default when there is no bundle or it has no saved state.
		state = savedInstanceState?.getParcelable<PlayerState>(ARG_PLAYER_STATE) ?: state
	}

	override fun onRestoreInstanceState(savedInstanceState: Bundle) {}

	override fun onSaveInstanceState(outState: Bundle) {
		outState.putParcelable(ARG_PLAYER_STATE, state)
	}

	/**
	 * isFirstLaunch lives in the saved state, so onFirstStart fires once per state, even across
	 * recreation. isLoading is reset because the next, back and pre-submit handlers return early
	 * while it is true.
	 */
	override fun onStart() {
		isStopped = false

		with(state) {
			isLoading = false

			val isFirstStart = isFirstLaunch
			isFirstLaunch = false

			if (isFirstStart) {
				navigator?.let {
					it.onFirstStart()
				}
			}
		}

		navigator?.onPlayerStart(state.wizardMeta)

		// A started session only needs its buttons re-applied from state, plus any result that
		// arrived while stopped; otherwise the first method is launched.
		if (state.isSessionStarted()) {
			view.perform {
				setProgressBarVisible(config.showProgressBar)
				val restored = state
				restored.nextMethod?.let {
					setNextButton(it.label, restored.nextButtonColor.buttonColor)
				}
				setNextButtonVisible(state.nextMethod != null, false)
				setBackButtonVisible(config.showBackButton && state.backMethod != null, false)
				config.alert?.let { showAlert(it) }
			}

			// remove ensures a parked result is handled at most once.
			PendingResults.results.remove(state.requireSessionId())?.let { handleWizardResult(it) }
		} else {
			loadPlayerState()
		}
	}

	/**
	 * Ignored while a method is loading or when the slide has no back method. CLOSE goes straight
	 * to the navigator with no interactor call, RETURN becomes a Return method, and any other type
	 * becomes a Custom method carrying backMethod's method.
	 */
	override fun onBackPressed() {
		if (state.isLoading) return
		val type = state.backMethod?.type ?: return

		view.perform { hideKeyboard() }
		if (type == SlideMethod.SlideMethodType.CLOSE) {
			navigator?.let {
				state.requireSessionId()
				state.requireSlideId()
				it.onClose(state.wizardMeta)
			}
			return
		}

		val wizardMethod = if (type == SlideMethod.SlideMethodType.RETURN) {
			WizardMethod.Return(state.requireSessionId(), state.requireSlideId())
		} else {
			WizardMethod.Custom(
				state.backMethod?.method,
				state.requireSessionId(),
				state.requireSlideId()
			)
		}

		view.perform { setButtonLoading(true) }
		executeMethod(wizardMethod, true)
	}

	override fun executeCustomMethod(slideMethod: SlideMethod) {
		view.perform { setButtonLoading(true) }
		executeMethod(
			WizardMethod.Custom(
				slideMethod.method,
				state.requireSessionId(),
				state.requireSlideId()
			),
			true
		)
	}

	/**
	 * The loading indicator is shown only when isSilent is true; executeMethod then decides from
	 * the method whether errors are displayed.
	 */
	override fun preSubmit(answers: List<WizardAnswer>, isSilent: Boolean) {
		if (state.isLoading) return

		if (isSilent) view.perform { setButtonLoading(true) }
		executeMethod(
			WizardMethod.PreSubmit(state.requireSessionId(), state.requireSlideId(), answers, isSilent),
			true
		)
	}

	override fun sendInteractorEvent(interactorName: String, data: DialogResult) {
		view.currentSlide().sendInteractorEvent(interactorName, data)
	}

	override fun setButtonsVisibility(isVisible: Boolean) {
		view.perform {
			setNextButtonVisible(isVisible, false)
			setBackButtonVisible(config.showBackButton && isVisible, false)
		}
	}

	override fun hideContinueButtonBackground() {
		view.perform { setButtonsBackgroundVisible(false) }
	}

	/**
	 * While an info panel is showing, Next only reveals the stored slide and makes no interactor
	 * call. Otherwise the slide must pass validation; on failure the error is shown, the navigator
	 * is told, and nothing is submitted.
	 */
	override fun onNextButtonClicked() {
		if (state.isLoading) return
		if (state.isInfoSlideShowing) {
			handleInfoSlideNextClicked()
			return
		}

		view.currentSlide().clearFocus()

		val validateResult = view.currentSlide().validate()
		if (!validateResult.isValid) {
			validateResult.error?.let { error -> view.perform { showErrorMessage(error.message) } }
			navigator?.let {
				state.requireSessionId()
				state.requireSlideId()
				it.onValidationFailed(state.wizardMeta)
			}
			return
		}
		doSubmit()
	}

	/**
	 * Reports the slide, then renders the slide already stored in state by handleWizardResult,
	 * because that slide was held back while the info panel was showing.
	 */
	private fun handleInfoSlideNextClicked() {
		saveCurrentSlide()
		view.perform {
			val current = state
			renderSlide(
				sessionId = current.requireSessionId(),
				title = current.title,
				geoCityId = current.geoCityId,
				wizardMeta = current.wizardMeta,
				slide = current.requireSlide(),
				answers = current.answers,
				progress = current.progress,
				nextMethod = current.nextMethod,
				backMethod = current.backMethod,
				alert = config.alert,
				isFirstInitialization = !current.isSessionStarted(),
				showProgressBar = config.showProgressBar
			)
		}
		state = state.copy(isInfoSlideShowing = false)
	}

	override fun onErrorHappened(errorText: String) {
		view.perform { showErrorMessage(errorText) }
	}

	override fun onErrorHappened(errorText: Int) {
		view.perform { showErrorMessage(errorText) }
	}

	/**
	 * With a session, it resumes with shouldUpdateCurrentSlide false, so a returned slide with the
	 * same id is not redrawn through updateSlide. Without a session, it repeats the full first
	 * load.
	 */
	override fun onErrorRetryClicked() {
		if (state.isSessionStarted()) {
			view.perform {
				setLoaderVisible(true)
				hideError()
			}
			executeMethod(WizardMethod.Resume(state.requireSessionId(), config.eventSettings), false)
		} else {
			view.perform { hideError() }
			loadPlayerState()
		}
	}

	/**
	 * Buttons are shown during the first load only for the PROGRESS_BAR animation, whose loading
	 * state lives on the next button.
	 */
	private fun loadPlayerState() {
		view.perform {
			val animation = config.firstLoadingAnimation
			val isProgressBar = animation == WizardFirstLoadingAnimation.PROGRESS_BAR
			setNextButtonVisible(isProgressBar, false)
			setBackButtonVisible(isProgressBar && config.showBackButton, false)
			setProgressBarVisible(config.showProgressBar)

			// SKELETON shows the skeleton, PROGRESS_BAR shows button loading, and any other value
			// shows neither.
			when (animation) {
				WizardFirstLoadingAnimation.SKELETON -> showSkeleton()
				WizardFirstLoadingAnimation.PROGRESS_BAR -> setButtonLoading(true)
				else -> Unit
			}
		}

		// Launch methods: start, resume, resume or start
		val method = when (config.launchMethod) {
			PlayerFirstRunMethod.START -> WizardMethod.Start(config.sessionId, config.eventSettings)
			// A missing sessionId throws here, in the caller (onStart or retry), not inside the
			// coroutine, so exceptionHandler does not see it.
			PlayerFirstRunMethod.RESUME -> WizardMethod.Resume(
				config.sessionId
					?: throw IllegalArgumentException(
						"You should set sessionId for launch wizard with Resume method"
					),
				config.eventSettings
			)
			PlayerFirstRunMethod.RESTART -> WizardMethod.ResumeOrStart(config.sessionId, config.eventSettings)
		}
		executeMethod(method, true)
	}

	/**
	 * Does nothing when the slide has no next method. For SUBMIT, file answers of every photo
	 * question on the slide are gathered into an ordered set without duplicates.
	 */
	private fun doSubmit() {
		val type = state.nextMethod?.type ?: return

		view.perform {
			hideKeyboard()
			setButtonLoading(true)
		}
		val wizardMethod = if (type == SlideMethod.SlideMethodType.SUBMIT) {
			val userAnswers = view.currentSlide().answers()
			val current = state
			val questions = current.requireSlide().questions.filterIsInstance<Question.PhotoQuestion>()

			if (questions.isNotEmpty()) {
				val files = LinkedHashSet<WizardFile>()
				for (question in questions) {
					userAnswers.firstOrNull { it.questionId == question.id }?.answers
						?.filterIsInstance<Answer.FileAnswer>()
						?.map { WizardFile(it.url, it.fileType, it.fileName) }
						?.let { files.addAll(it) }
				}
				val sessionId = current.requireSessionId()
				// putStringSet replaces the set stored under the session id, so preferences hold
				// the files of the latest submitted photo slide, while filesBySlide keeps one
				// entry per slide id.
				answersStorage.preferences.edit()
					.putStringSet(sessionId, files.map { Json.encodeToString(it) }.toSet())
					.apply()
				current.filesBySlide[current.requireSlideId()] = files
			}
			WizardMethod.Submit(state.requireSessionId(), state.requireSlideId(), userAnswers)
		} else {
			WizardMethod.Custom(state.nextMethod?.method, state.requireSessionId(), state.requireSlideId())
		}
		executeMethod(wizardMethod, true)
	}

	/**
	 * isLoading is raised for every method except a pre-submit that is not auto-submit, and a
	 * value that is already true is kept. After the call it stays as it was only for pre-submits.
	 * Examples: Submit goes true during the call and false after. An auto pre-submit stays true,
	 * to be cleared or carried into doSubmit by handleWizardResult. A plain pre-submit with
	 * isLoading false leaves it false throughout.
	 */
	private fun executeMethod(wizardMethod: WizardMethod, shouldUpdateCurrentSlide: Boolean) {
		val isPreSubmit = wizardMethod is WizardMethod.PreSubmit
		val isAutoSubmit = wizardMethod is WizardMethod.PreSubmit && wizardMethod.isAutoSubmit
		val errorDisplay = ErrorDisplayElement(!isPreSubmit || isAutoSubmit)
		scope.launch(exceptionHandler + errorDisplay) {
			state.isLoading = state.isLoading || !isPreSubmit || isAutoSubmit
			val result = interactor.executeMethod(wizardMethod)
			state.isLoading = state.isLoading && isPreSubmit

			// A result that arrives after the scope was cancelled is dropped.
			if (!isActive) return@launch

			val executionResult = ExecutionResult(result, isPreSubmit, isAutoSubmit, shouldUpdateCurrentSlide)
			// While stopped, the result is parked under its method's session id for onStart to
			// handle. A method without a session id (for example a Start with a null sessionId)
			// keeps no result.
			if (isStopped) {
				wizardMethod.sessionId?.let {
					PendingResults.results[it] = executionResult
				}
			} else handleWizardResult(executionResult)
		}
	}

	/**
	 * Before a session starts there is no current slide to notify.
	 */
	private fun notifyInteractorFinished() {
		if (!state.isSessionStarted()) return
		view.currentSlide().onInteractorFinished()
	}

	override fun showDialog(dialogBuilder: DialogBuilder) {
		view.perform { showDialog(dialogBuilder) }
	}

	/**
	 * The first ChangeGeoCity event, if any, overrides the geo city; otherwise the stored one is
	 * kept.
	 */
	private fun handleWizardResult(executionResult: ExecutionResult) {
		val (result, isPreSubmit, isAutoSubmit, shouldUpdateCurrentSlide) = executionResult
		val incomeGeoCityId = (result.events.firstOrNull { it is WizardEvent.ChangeGeoCity }
			as WizardEvent.ChangeGeoCity?)?.geoCityId
		val geoCityId = incomeGeoCityId ?: state.geoCityId

		if (result is WizardResult.ShowResult) {
			notifyInteractorFinished()
			val events = result.events
			val sessionId = result.sessionId ?: state.requireSessionId()

			val isFirstInitialization = !state.isSessionStarted()
			if (isFirstInitialization) navigator?.onSessionStarted(sessionId, result.wizardMeta)

			val wizardMeta = result.wizardMeta
			// The first HighDemand or FewSpecs event selects the info panel: HighDemand maps to
			// Primary and FewSpecs to Secondary. The panel is shown with the new slide's buttons,
			// but the slide itself is not rendered yet.
			val infoType = events.firstOrNull {
				it is WizardEvent.FewSpecs || it is WizardEvent.HighDemand
			}?.let {
				when (it) {
					WizardEvent.HighDemand -> InfoType.Primary()
					WizardEvent.FewSpecs -> InfoType.Secondary()
					else -> null
				}
			}
			if (infoType != null) {
				view.perform {
					applySlide(result.nextMethod, result.slide, isFirstInitialization)
					setBackButtonVisible(
						config.showBackButton && result.backMethod != null,
						isFirstInitialization
					)
					showInfo(infoType)
				}

				state = state.copy(isInfoSlideShowing = true)
			} else if (isFirstInitialization || state.requireSlideId() != result.slide.id) {
				view.perform {
					renderSlide(
						sessionId = sessionId,
						title = result.title,
						geoCityId = geoCityId,
						wizardMeta = wizardMeta,
						slide = result.slide,
						answers = result.answers,
						progress = result.progress,
						nextMethod = result.nextMethod,
						backMethod = result.backMethod,
						alert = config.alert,
						isFirstInitialization = isFirstInitialization,
						showProgressBar = config.showProgressBar
					)
				}
			} else {
				view.perform {
					if (shouldUpdateCurrentSlide) updateSlide(result.slide, result.answers)
					setLoaderVisible(false)
					setButtonLoading(false)
				}
			}

			// Any throwable from requireSlideId, as before the first slide exists, counts as
			// having no previous slide.
			val prevSlideId = try {
				state.requireSlideId()
			} catch (e: Throwable) {
				null
			}
			state = state.copy(
				geoCityId = geoCityId,
				sessionId = sessionId,
				slide = result.slide,
				wizardMeta = wizardMeta,
				stepIndex = result.slideOrdinalIndex,
				stepCount = result.numberOfAnsweredSlides,
				nextMethod = result.nextMethod,
				backMethod = result.backMethod,
				nextButtonColor = result.slide.nextButtonColor,
				isInfoSlideShowing = infoType != null,
				title = result.title,
				answers = result.answers,
				progress = result.progress,
				events = result.events
			)

			// Runs after the state copy, so onSlideChanged reports the new slide's values together
			// with its events. When no new slide was rendered, the events go to onEvents instead.
			if (infoType == null && (isFirstInitialization || prevSlideId != result.slide.id)) {
				saveCurrentSlide()
			} else if (events.isNotEmpty()) {
				navigator?.onEvents(events)
			}
		} else if (result is WizardResult.EndResult) {
			notifyInteractorFinished()
			view.perform {
				setLoaderVisible(false)
				setButtonLoading(false)
			}
			if (state.isSessionStarted()) {
				navigator?.let {
					val sessionId = state.requireSessionId()
					val slideId = state.requireSlideId()
					val events = result.events
					val current = state
					// The in-memory files from all slides are used first. If there are none, the
					// JSON set saved in preferences is decoded instead. The preferences entry is
					// removed afterwards in either case.
					val allSliderFiles = current.filesBySlide.values
						.flatten()
						.toSet()
						.takeIf { files -> files.isNotEmpty() }
						?: answersStorage.preferences.getStringSet(current.requireSessionId(), emptySet())
							?.map { file -> Json.decodeFromString<WizardFile>(file) }
							?.toSet()
						?: emptySet()
					answersStorage.preferences.edit().remove(current.requireSessionId()).apply()
					it.onFinish(sessionId, slideId, events, allSliderFiles, state.wizardMeta)
				}
			} else {
				// A wizard that ends before any slide finishes with slide id -1, no files and no
				// meta.
				navigator?.onFinish(result.sessionId, -1, result.events, emptySet(), null)
			}
		} else if (!isPreSubmit) {
			view.perform {
				setLoaderVisible(false)
				setButtonLoading(false)
			}
		}
		// Events from OkResult and FailResult are forwarded here; ShowResult events were already
		// reported above.
		if (result.events.isNotEmpty() && (result is WizardResult.OkResult || result is WizardResult.FailResult)) {
			navigator?.onEvents(result.events)
		}

		// Needed for results other than ShowResult, whose copy above already set geoCityId.
		if (geoCityId != state.geoCityId) {
			state = state.copy(geoCityId = geoCityId)
		}

		// Success is reported only when the result has no errors at any level, INFO included.
		if (isPreSubmit && result.errors.isEmpty()) {
			navigator?.onPreSubmitted(state.requireSessionId(), state.wizardMeta)
		}

		// Auto-submit treats warnings as blocking as well as errors. Errors tied to a question are
		// shown on that question and dropped; the first remaining general error is shown as a
		// message.
		val condition: (FailMessage) -> Boolean = if (isAutoSubmit) {
			{ it.level == ErrorLevel.ERROR || it.level == ErrorLevel.WARNING }
		} else {
			{ it.level == ErrorLevel.ERROR }
		}
		val failMessage = result.errors.filter(condition).filter {
			val questionId = it.questionId
			if (questionId != null) {
				view.currentSlide().showQuestionError(questionId, it.text)
				false
			} else {
				true
			}
		}.firstOrNull()
		failMessage?.let { message ->
			view.perform { showErrorMessage(message.text) }
		}

		// An auto pre-submit with only INFO messages (or none) goes straight on to a real submit,
		// leaving isLoading true. Otherwise the flag it kept through executeMethod is cleared
		// here.
		if (isAutoSubmit) {
			val hasError = result.errors.any {
				it.level != ErrorLevel.INFO
			}
			if (!hasError) {
				doSubmit()
				return
			}
		}
		if (isAutoSubmit) state.isLoading = false
	}

	/**
	 * From now on, finished methods are parked in PendingResults instead of reaching the view.
	 */
	override fun onStop() {
		isStopped = true
	}

	/**
	 * Reports the slide data currently in state; returns null when there is no navigator.
	 */
	private fun saveCurrentSlide(): Unit? {
		val current = state
		return navigator?.let {
			val sessionId = current.requireSessionId()
			current.requireSlide()
			it.onSlideChanged(
				sessionId,
				current.events,
				current.stepIndex,
				current.stepCount,
				current.progress,
				current.wizardMeta
			)
		}
	}

	/**
	 * The alert and the APPEAR animation are used only on first initialization; later slides use
	 * the MATERIAL animation. Progress is set only when the progress bar is enabled.
	 */
	private fun PlayerScreen.renderSlide(
		sessionId: String,
		title: String,
		geoCityId: String?,
		wizardMeta: WizardMeta?,
		slide: WizardSlide,
		answers: List<WizardAnswer>,
		progress: Int,
		nextMethod: SlideMethod?,
		backMethod: SlideMethod?,
		alert: PlayerAlert?,
		isFirstInitialization: Boolean,
		showProgressBar: Boolean
	) {
		if (isFirstInitialization && alert != null) {
			showAlert(alert)
		}
		applySlide(nextMethod, slide, isFirstInitialization)
		setBackButtonVisible(config.showBackButton && backMethod != null, isFirstInitialization)
		if (showProgressBar) {
			setProgress(progress, isFirstInitialization)
		}
		showSlide(
			sessionId,
			title,
			geoCityId,
			wizardMeta,
			slide,
			answers,
			if (isFirstInitialization) FragmentAnimationType.APPEAR else FragmentAnimationType.MATERIAL
		)
		setLoaderVisible(false)
		setButtonLoading(false)
	}

	/**
	 * The next button label and colour come from nextMethod and the slide. The button is hidden
	 * when there is no next method, and animate controls whether its visibility and the button
	 * background change with animation.
	 */
	private fun PlayerScreen.applySlide(
		nextMethod: SlideMethod?,
		slide: WizardSlide,
		animate: Boolean
	) {
		if (nextMethod != null) {
			setNextButton(nextMethod.label, slide.nextButtonColor.buttonColor)
		}
		setNextButtonVisible(nextMethod != null, animate)
		setButtonsBackgroundVisible(true)
	}

	/**
	 * Must run before any method executes, because scope is lateinit and executeMethod launches
	 * into it.
	 */
	override fun createScope() {
		scope = MainScope()
	}

	/**
	 * Cancels methods still running; their results are then dropped by the isActive check.
	 */
	override fun cancelScope() {
		scope.cancel(null)
	}
}
