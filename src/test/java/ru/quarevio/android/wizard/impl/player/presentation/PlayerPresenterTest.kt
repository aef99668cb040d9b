/*
 * Runs one whole questionnaire through PlayerPresenter against a BackendServer started for this
 * instance. The presenter is wired by testPlayerPresenter over a NetworkTagsRepository that does
 * its requests on an IO scope. Responses arrive off the main thread and their results are posted
 * to the main looper, so each step waits with awaitMainUntil and does not assert right away. The
 * fakes record slides, the Next button, question errors and the finish for the assertions.
 * Teardown cancels the presenter's scope, then the IO scope, then stops the server.
 */
package ru.quarevio.android.wizard.impl.player.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogResult
import ru.quarevio.InfoType
import ru.quarevio.InputProvider
import ru.quarevio.PlayerAlert
import ru.quarevio.PlayerNavigator
import ru.quarevio.PlayerScreen
import ru.quarevio.ValidationResult
import ru.quarevio.WizardAnswer
import ru.quarevio.WizardMeta
import ru.quarevio.WizardSlide
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.android.wizard.api.objects.WizardFileType
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.player.data.FragmentAnimationType
import ru.quarevio.client.core.designsystem.button.DefaultButton.ButtonColor
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.wizard

@RunWith(RobolectricTestRunner::class)
class PlayerPresenterTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    /**
     * A SupervisorJob lets one failed child coroutine fail without cancelling the others.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val slide = FakeSlide()
    private val screen = FakeScreen(slide)
    private val navigator = FakeNavigator()
    private val presenter = testPlayerPresenter(screen, navigator, network, ioScope)

    @After
    fun stop() {
        presenter.cancelScope()
        ioScope.cancel()
        backend.stop()
    }

    @Test
    fun questionnaireIsAnsweredAndSubmittedIntoAnOrder() {
        // The presenter is created with no saved state, given its scope, and then started; the
        // first slide arrives asynchronously.
        presenter.onCreate(null)
        presenter.createScope()
        presenter.onStart()
        awaitMainUntil { screen.slides.isNotEmpty() }
        assertEquals(101, screen.slides.last().id)
        assertEquals("Next", screen.nextTitle)
        // The session id comes from onSessionStarted and is compared at the finish; `!!` fails
        // here if no session was reported.
        val sessionId = navigator.sessionId!!

        // Answers for slide 101: text for question 1 and the first choice of question 2.
        slide.answers = listOf(
            WizardAnswer(1, listOf(Answer.InputAnswer(Answer.Type.TEXT, "Paint the fence"))),
            WizardAnswer(2, listOf(Answer.ChoiceAnswer(0, "Today", null))),
        )
        presenter.onNextButtonClicked()
        awaitMainUntil { screen.slides.size == 2 }
        assertEquals(102, screen.slides.last().id)
        // The second slide's Next button reads "Create order" in red, instead of "Next".
        assertEquals("Create order" to ButtonColor.RED, screen.nextTitle to screen.nextColor)

        // The server rejects "12" as a phone number and reports it on question 3.
        slide.answers = listOf(WizardAnswer(3, listOf(Answer.InputAnswer(Answer.Type.PHONE, "12"))))
        presenter.onNextButtonClicked()
        awaitMainUntil { slide.errors.isNotEmpty() }
        assertEquals(mapOf(3 to "Wrong phone number"), slide.errors)
        // A rejected slide creates no order.
        assertTrue(backend.state.wizard.orders.isEmpty())

        // A valid phone plus a photo answer for question 5 lets the submit finish.
        slide.answers = listOf(
            WizardAnswer(3, listOf(Answer.InputAnswer(Answer.Type.PHONE, "+7 900 111-22-33"))),
            WizardAnswer(5, listOf(Answer.FileAnswer("file:///fence.jpg", WizardFileType.IMAGE, "fence.jpg"))),
        )
        presenter.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        // single() also asserts that exactly one order was created.
        val order = backend.state.wizard.orders.single()
        val (finishedSession, slideId, events) = navigator.finished!!
        // The finish is reported for the session that started, on slide 102.
        assertEquals(sessionId to 102, finishedSession to slideId)
        // The only event carries the id of the order the server created.
        assertEquals(order.id, (events.single() as WizardEvent.OrderCreated).orderId)
        // The photo from the last slide reaches the navigator.
        assertEquals(listOf("file:///fence.jpg"), navigator.files.map { it.url })
    }

    class FakeSlide : InputProvider {
        var answers: List<WizardAnswer> = emptyList()
        val errors = LinkedHashMap<Int, String>()
        override fun answers() = answers
        /**
         * Always valid, so every Next reaches the server and any rejection comes from the server.
         */
        override fun validate() = ValidationResult(true)
        override fun clearFocus() {}
        override fun showQuestionError(questionId: Int, text: String) { errors[questionId] = text }
        override fun onInteractorFinished() {}
        override fun sendInteractorEvent(interactorName: String, data: DialogResult) {}
        override fun showSlideAnswers(slide: WizardSlide, answers: List<WizardAnswer>) {}
    }

    /**
     * Open, with a mutable slide.
     */
    open class FakeScreen(var slide: InputProvider) : PlayerScreen {
        val slides = mutableListOf<WizardSlide>()
        var message: String? = null
        var nextTitle: String? = null
        var nextColor: ButtonColor? = null
        override fun currentSlide() = slide
        override fun showSlide(sessionId: String, title: String, geoCityId: String?, wizardMeta: WizardMeta?, slide: WizardSlide,
                               answers: List<WizardAnswer>, animation: FragmentAnimationType) { slides += slide }
        override fun updateSlide(slide: WizardSlide, answers: List<WizardAnswer>) {}
        override fun showInfo(infoType: InfoType) {}
        override fun showSkeleton() {}
        override fun showAlert(alert: PlayerAlert) {}
        override fun setNextButton(title: String, color: ButtonColor) { nextTitle = title; nextColor = color }
        override fun setNextButtonVisible(visible: Boolean, animate: Boolean) {}
        override fun setBackButtonVisible(visible: Boolean, animate: Boolean) {}
        override fun setButtonsBackgroundVisible(visible: Boolean) {}
        override fun setButtonLoading(loading: Boolean) {}
        override fun setLoaderVisible(visible: Boolean) {}
        override fun setProgressBarVisible(visible: Boolean) {}
        override fun setProgress(progress: Int, animate: Boolean) {}
        override fun showErrorMessage(text: String) { message = text }
        override fun showErrorMessage(text: Int) {}
        /**
         * Any error shown through the error model is thrown, so it fails the test.
         */
        override fun showError(error: ErrorModel) = throw error.throwable
        override fun hideError() {}
        override fun hideKeyboard() {}
        override fun showDialog(dialogBuilder: DialogBuilder) {}
    }

    class FakeNavigator : PlayerNavigator {
        var sessionId: String? = null
        /**
         * Stays null until onFinish, which is what the last wait polls for.
         */
        var finished: Triple<String?, Int, List<WizardEvent>>? = null
        var files = emptyList<WizardFile>()
        override fun onFirstStart() {}
        override fun onPlayerStart(meta: WizardMeta?) {}
        override fun onSessionStarted(sessionId: String, meta: WizardMeta?) { this.sessionId = sessionId }
        override fun onSlideChanged(sessionId: String, events: List<WizardEvent>, stepIndex: Int, stepCount: Int, progress: Int, meta: WizardMeta?) {}
        override fun onEvents(events: List<WizardEvent>) {}
        override fun onValidationFailed(meta: WizardMeta?) {}
        override fun onPreSubmitted(sessionId: String, meta: WizardMeta?) {}
        override fun onClose(meta: WizardMeta?) {}
        override fun onFinish(sessionId: String?, slideId: Int, events: List<WizardEvent>, files: Set<WizardFile>, meta: WizardMeta?) {
            finished = Triple(sessionId, slideId, events)
            this.files = files.toList()
        }
    }
}
