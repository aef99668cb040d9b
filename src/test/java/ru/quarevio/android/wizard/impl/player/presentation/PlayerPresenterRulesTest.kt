/*
 * Checks PlayerPresenter's decisions with the network replaced by ScriptedBackend, which answers
 * each call with the next queued WizardResult and records the request's method name. The screen,
 * slide and navigator are recorders that the assertions read. A rethrowing error handler and a
 * throwing showError make any reported error fail the test. Each reply must be queued before the
 * call that consumes it, because an empty queue throws. Replies complete inside the call unless
 * held, and idle() then runs whatever the presenter posted to the main looper.
 */
package ru.quarevio.android.wizard.impl.player.presentation

import android.content.Context
import android.os.Looper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnswersStorage
import ru.quarevio.ApiMethod
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogResult
import ru.quarevio.InfoType
import ru.quarevio.InputProvider
import ru.quarevio.ModuleContext
import ru.quarevio.PlayerAlert
import ru.quarevio.PlayerNavigator
import ru.quarevio.android.wizard.impl.player.router.PlayerRouterImpl
import ru.quarevio.PlayerScreen
import ru.quarevio.QuestionError
import ru.quarevio.TagsRepository
import ru.quarevio.ValidationResult
import ru.quarevio.WizardAnswer
import ru.quarevio.WizardError
import ru.quarevio.WizardMeta
import ru.quarevio.WizardMethod
import ru.quarevio.WizardResultParser
import ru.quarevio.WizardSlide
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.android.wizard.api.objects.WizardFileType
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.ErrorLevel
import ru.quarevio.android.wizard.impl.objects.NextMethodButtonColor
import ru.quarevio.android.wizard.impl.objects.SlideMethod
import ru.quarevio.android.wizard.impl.objects.WizardResult
import ru.quarevio.android.wizard.impl.player.data.FragmentAnimationType
import ru.quarevio.android.wizard.impl.player.data.PlayerFirstRunMethod
import ru.quarevio.android.wizard.impl.player.domain.PlayerInteractor
import ru.quarevio.client.core.designsystem.button.DefaultButton.ButtonColor

/** The player's rules: the slide's check before Next, how backend errors are shown, pre-submit, back and close. */
@RunWith(RobolectricTestRunner::class)
class PlayerPresenterRulesTest {
    private val backend = ScriptedBackend()
    private val screen = RecordingScreen()
    private val navigator = RecordingNavigator()
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Defaults to a fresh START with no session id, and createScope runs before any test code
     * touches the presenter.
     */
    private fun presenter(launch: PlayerFirstRunMethod = PlayerFirstRunMethod.START, sessionId: String? = null) = PlayerPresenter(
        screen,
        PlayerRouterImpl(),
        PlayerInteractor(backend),
        ModuleContext(sessionId, WizardMethod.Parameters("client"), launch),
        navigator,
        AnswersStorage(context.getSharedPreferences("wizard_answers", Context.MODE_PRIVATE)),
        rethrowingErrorHandler()
    ).apply { createScope() }

    /**
     * Every slide built by shown() offers this SUBMIT method on its Next button.
     */
    private val submit = SlideMethod(SlideMethod.SlideMethodType.SUBMIT, "Next", SlideMethod.MethodPlace.NEXT)

    /**
     * Every result is for session "s1" and has an empty slide; only the slide id, the errors and
     * the back method vary.
     */
    private fun shown(slideId: Int, errors: List<WizardError> = emptyList(), back: SlideMethod? = null) = WizardResult.ShowResult(
        "s1", emptyList(), errors, "Title", 0, WizardSlide(slideId, emptyList(), NextMethodButtonColor.BLACK),
        emptyList(), submit, back, 0, 0, null
    )

    /**
     * Consumes the queued slide 1 through the Start call, so backend.methods always begins with
     * "Start".
     */
    private fun started(back: SlideMethod? = null): PlayerPresenter {
        backend.replies += shown(1, back = back)
        return presenter().apply { onStart(); idle() }
    }

    @After
    fun tearDown() = idle()

    @Test
    fun slideThatFailsItsCheckIsNotSubmitted() {
        val presenter = started()
        // The slide now reports itself invalid with a Required error carrying the message the test
        // expects to see.
        screen.slide.validation = ValidationResult(false, QuestionError.Required("Answer the question"))

        presenter.onNextButtonClicked()
        idle()

        // Only Start reached the backend, because the failed check stops Next before any request
        // is sent.
        assertEquals(listOf("Start"), backend.methods)
        assertEquals(listOf("Answer the question"), screen.messages)
        assertEquals(1, navigator.validationFailures)
    }

    @Test
    fun backendErrorsGoToTheirQuestionOrTheBannerAndOnlyErrorLevelCounts() {
        val presenter = started()
        // The Submit reply returns the same slide with five errors: two of them tied to questions,
        // three of them not.
        backend.replies += shown(1, errors = listOf(
            WizardError(7, "Too short", ErrorLevel.ERROR),
            WizardError(null, "Try again later", ErrorLevel.ERROR),
            WizardError(null, "Second banner", ErrorLevel.ERROR),
            WizardError(8, "Just so you know", ErrorLevel.WARNING),
            WizardError(null, "Info", ErrorLevel.INFO),
        ))

        presenter.onNextButtonClicked()
        idle()

        assertEquals(listOf("Start", "Submit"), backend.methods)
        // Only the ERROR-level error with a question id reaches its question; the WARNING for
        // question 8 is not shown there.
        assertEquals(mapOf(7 to "Too short"), screen.slide.questionErrors)
        // Of the two ERROR banners without a question, only the first is shown, and the INFO error
        // is not shown at all.
        assertEquals(listOf("Try again later"), screen.messages)
    }

    @Test
    fun autoSubmitIsStoppedByAWarningAndGoesOnToSubmitWhenOnlyInfoCame() {
        val presenter = started()
        val answers = listOf(WizardAnswer(7, listOf(Answer.InputAnswer(Answer.Type.TEXT, "x"))))
        // A silent pre-submit gets back a WARNING for question 7.
        backend.replies += WizardResult.OkResult("s1", emptyList(), listOf(WizardError(7, "Check it", ErrorLevel.WARNING)))
        presenter.preSubmit(answers, isSilent = true)
        idle()
        // The warning stops the chain after PreSubmit, so no Submit is sent.
        assertEquals(listOf("Start", "PreSubmit"), backend.methods)
        assertEquals(mapOf(7 to "Check it"), screen.slide.questionErrors)

        // This time only INFO comes back, so the pre-submit goes on to Submit, which consumes the
        // queued slide 2.
        backend.replies += WizardResult.OkResult("s1", emptyList(), listOf(WizardError(null, "Fine", ErrorLevel.INFO)))
        backend.replies += shown(2)
        presenter.preSubmit(answers, isSilent = true)
        idle()
        assertEquals(listOf("Start", "PreSubmit", "PreSubmit", "Submit"), backend.methods)
        assertEquals(2, screen.slides.last().id)
    }

    @Test
    fun backCloseStaysLocalWhileBackReturnAsksTheBackend() {
        val close = SlideMethod(SlideMethod.SlideMethodType.CLOSE, "Close", SlideMethod.MethodPlace.BACK)
        // A back method of type CLOSE is handled on the device: the navigator is closed once and
        // no request is made.
        started(back = close).onBackPressed()
        idle()
        assertEquals(listOf("Start"), backend.methods)
        assertEquals(1, navigator.closes)

        // The screen and navigator are shared by both presenters, so the method log is cleared to
        // count only the second presenter's calls.
        backend.methods.clear()
        val back = SlideMethod(SlideMethod.SlideMethodType.RETURN, "Back", SlideMethod.MethodPlace.BACK)
        val presenter = started(back = back)
        backend.replies += shown(0)
        presenter.onBackPressed()
        idle()
        assertEquals(listOf("Start", "Return"), backend.methods)
        // RETURN asks the backend, and the slide it answers with (id 0) is shown after slide 1.
        assertEquals(listOf(1, 0), screen.slides.takeLast(2).map { it.id })
    }

    @Test
    fun nextAndBackEachSendTheirOwnCustomMethod() {
        // A slide whose Next and back carry the custom method names "Confirm" and "Skip" instead
        // of the built-in types.
        val json = JSONObject("""{"slide": {"id": 1}, "nextMethod": {"method": "Confirm", "place": "Next"}, "backMethod": {"method": "Skip", "place": "Prev"}}""")
        backend.replies += WizardResultParser().parseShowResult("s1", emptyList(), emptyList(), json)
        val presenter = presenter().apply { onStart(); idle() }
        // The same slide is queued again as Confirm's answer, so the back method still names
        // "Skip" when back is pressed.
        backend.replies += WizardResultParser().parseShowResult("s1", emptyList(), emptyList(), json)
        presenter.onNextButtonClicked()
        idle()
        backend.replies += shown(0)
        presenter.onBackPressed()
        idle()
        assertEquals(listOf("Start", "Confirm", "Skip"), backend.methods)
    }

    @Test(expected = IllegalArgumentException::class)
    fun resumeWithoutASessionIsRefused() {
        // RESUME with a null session id throws during onStart itself, before any looper work runs.
        presenter(PlayerFirstRunMethod.RESUME).onStart()
    }

    @Test
    fun resultThatArrivesWhileStoppedIsShownOnTheNextStart() {
        val presenter = started()
        // Holding makes the next call keep its result until release.
        backend.held = true
        backend.replies += shown(2)
        presenter.onNextButtonClicked()
        idle()
        // The presenter is stopped while Submit's answer is still pending.
        presenter.onStop()
        // The answer arrives while the presenter is stopped.
        backend.release()
        idle()
        // Nothing is drawn while stopped, so slide 1 is still the last one shown.
        assertEquals(1, screen.slides.last().id)

        presenter.onStart()
        idle()
        // The result that was held back is shown once the presenter starts again.
        assertEquals(2, screen.slides.last().id)
    }

    @Test
    fun filesAnsweredOnTheWayReachTheHostAtTheEndAlsoFromANewScreen() {
        // Question 9 takes several photos, so one answer can carry both files.
        val photo = Question.PhotoQuestion(9, "Photos", emptyList(), Arity.MULTI)
        backend.replies += shown(1).copy(slide = WizardSlide(1, listOf(photo), NextMethodButtonColor.BLACK))
        val first = presenter().apply { onStart(); idle() }
        screen.slide.answers = listOf(WizardAnswer(9, listOf(
            Answer.FileAnswer("file:///a.jpg", WizardFileType.IMAGE, "a.jpg"),
            Answer.FileAnswer("file:///b.pdf", WizardFileType.DOCUMENT, "b.pdf"),
        )))
        backend.replies += shown(2)
        // Submitting slide 1 moves on to slide 2, with the two file answers stored in the shared
        // preferences.
        first.onNextButtonClicked()
        idle()

        // A new screen resumes the session without the first one's state; the files come from storage.
        backend.replies += shown(2)
        // Two replies are queued: the resumed session's current slide, then EndResult for its
        // Next.
        backend.replies += WizardResult.EndResult("s1", emptyList(), emptyList())
        val second = presenter(PlayerFirstRunMethod.RESUME, sessionId = "s1").apply { onStart(); idle() }
        // The new slide answers nothing, so the files at the finish can only come from what was
        // stored earlier.
        screen.slide.answers = emptyList()
        second.onNextButtonClicked()
        idle()

        assertEquals(setOf("file:///a.jpg", "file:///b.pdf"), navigator.files.map { it.url }.toSet())
        // Finishing leaves the answer storage empty.
        assertTrue(context.getSharedPreferences("wizard_answers", Context.MODE_PRIVATE).all.isEmpty())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Answers each wizard call with the next scripted result; a held call waits for [release]. */
    private class ScriptedBackend : TagsRepository {
        // A FIFO queue; each execute takes one entry from the front.
        val replies = ArrayDeque<WizardResult>()
        val methods = mutableListOf<String>()
        var held = false
        // Holds at most one delayed completion; a second held call would replace the first.
        private var pending: (() -> Unit)? = null

        @Suppress("UNCHECKED_CAST")
        override fun <T> execute(operation: ApiMethod, input: JSONObject, withSecurity: Boolean, resultParser: (JSONObject) -> T,
                                 onComplete: (T) -> Unit, onError: (Throwable) -> Unit) {
            // The name recorded is input.method of the request JSON; a request without it throws
            // JSONException.
            methods += input.getJSONObject("input").getString("method")
            // The cast is unchecked, so a reply of the wrong WizardResult type fails only where
            // the presenter uses it. removeFirst throws NoSuchElementException when nothing is
            // queued.
            val result = replies.removeFirst() as T
            // When not held, onComplete runs inside execute, before execute returns; onError is
            // never called.
            if (held) pending = { onComplete(result) } else onComplete(result)
        }

        fun release() {
            // held is cleared before the pending callback runs, so any call the callback makes
            // completes at once.
            held = false
            pending?.invoke()
        }
    }

    private class RecordingSlide : InputProvider {
        /**
         * Starts valid; tests replace it to make Next fail its check.
         */
        var validation = ValidationResult(true)
        var answers = emptyList<WizardAnswer>()
        /**
         * Keyed by question id, so a later error for the same question replaces the earlier text.
         */
        val questionErrors = LinkedHashMap<Int, String>()
        override fun answers() = answers
        override fun validate() = validation
        override fun clearFocus() {}
        override fun showQuestionError(questionId: Int, text: String) { questionErrors[questionId] = text }
        override fun onInteractorFinished() {}
        override fun sendInteractorEvent(interactorName: String, data: DialogResult) {}
        override fun showSlideAnswers(slide: WizardSlide, answers: List<WizardAnswer>) {}
    }

    private class RecordingScreen : PlayerScreen {
        val slide = RecordingSlide()
        val slides = mutableListOf<WizardSlide>()
        val messages = mutableListOf<String>()
        override fun currentSlide() = slide
        override fun showSlide(sessionId: String, title: String, geoCityId: String?, wizardMeta: WizardMeta?, slide: WizardSlide,
                               answers: List<WizardAnswer>, animation: FragmentAnimationType) { slides += slide }
        override fun updateSlide(slide: WizardSlide, answers: List<WizardAnswer>) {}
        override fun showInfo(infoType: InfoType) {}
        override fun showSkeleton() {}
        override fun showAlert(alert: PlayerAlert) {}
        override fun setNextButton(title: String, color: ButtonColor) {}
        override fun setNextButtonVisible(visible: Boolean, animate: Boolean) {}
        override fun setBackButtonVisible(visible: Boolean, animate: Boolean) {}
        override fun setButtonsBackgroundVisible(visible: Boolean) {}
        override fun setButtonLoading(loading: Boolean) {}
        override fun setLoaderVisible(visible: Boolean) {}
        override fun setProgressBarVisible(visible: Boolean) {}
        override fun setProgress(progress: Int, animate: Boolean) {}
        /**
         * Only text messages are recorded; messages given as resource ids are ignored.
         */
        override fun showErrorMessage(text: String) { messages += text }
        override fun showErrorMessage(text: Int) {}
        /**
         * Rethrowing the model's throwable makes any error the presenter shows end the test with
         * that error.
         */
        override fun showError(error: ErrorModel) = throw error.throwable
        override fun hideError() {}
        override fun hideKeyboard() {}
        override fun showDialog(dialogBuilder: DialogBuilder) {}
    }

    private class RecordingNavigator : PlayerNavigator {
        var validationFailures = 0
        var closes = 0
        var files = emptyList<WizardFile>()
        override fun onFirstStart() {}
        override fun onPlayerStart(meta: WizardMeta?) {}
        override fun onSessionStarted(sessionId: String, meta: WizardMeta?) {}
        override fun onSlideChanged(sessionId: String, events: List<WizardEvent>, stepIndex: Int, stepCount: Int, progress: Int, meta: WizardMeta?) {}
        override fun onEvents(events: List<WizardEvent>) {}
        override fun onValidationFailed(meta: WizardMeta?) { validationFailures++ }
        override fun onPreSubmitted(sessionId: String, meta: WizardMeta?) {}
        override fun onClose(meta: WizardMeta?) { closes++ }
        override fun onFinish(sessionId: String?, slideId: Int, events: List<WizardEvent>, files: Set<WizardFile>, meta: WizardMeta?) {
            // Keeps the files of the last finish as a list, in the set's iteration order.
            this.files = files.toList()
        }
    }
}
