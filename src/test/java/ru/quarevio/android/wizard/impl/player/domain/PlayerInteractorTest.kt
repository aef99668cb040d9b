package ru.quarevio.android.wizard.impl.player.domain

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.QuestionError
import ru.quarevio.WizardAnswer
import ru.quarevio.WizardMethod
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.impl.data.NetworkTagsRepository
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.WizardResult
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.wizard

class PlayerInteractorTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)

    @After
    fun stop() = backend.stop()

    @Test
    fun questionnaireRunsFromStartToTheCreatedOrder() = runBlocking {
        val interactor = PlayerInteractor(NetworkTagsRepository(network.client, this))

        val first = interactor.executeMethod(WizardMethod.Start(null, WizardMethod.Parameters("client"))) as WizardResult.ShowResult
        val sessionId = first.sessionId!!
        assertEquals(101, first.slide.id)
        val (task, choice) = first.slide.questions
        assertTrue(task is Question.InputQuestion && task.checks.single() is QuestionError.Required)
        assertEquals(listOf("Today", "This week", "Not urgent"), (choice as Question.StaticChoiceQuestion).variants.map { it.title })

        val second = interactor.executeMethod(WizardMethod.Submit(sessionId, 101, listOf(
            WizardAnswer(1, listOf(Answer.InputAnswer(Answer.Type.TEXT, "Fix the tap"))),
            WizardAnswer(2, listOf(Answer.ChoiceAnswer(1, "This week", null))),
        ))) as WizardResult.ShowResult
        assertEquals(102, second.slide.id)

        val back = interactor.executeMethod(WizardMethod.Return(sessionId, 102)) as WizardResult.ShowResult
        assertEquals(listOf("Fix the tap"), back.answers.first { it.questionId == 1 }.answers.map { (it as Answer.InputAnswer).input })
        interactor.executeMethod(WizardMethod.Submit(sessionId, 101, back.answers))

        val end = interactor.executeMethod(WizardMethod.Submit(sessionId, 102, listOf(
            WizardAnswer(3, listOf(Answer.InputAnswer(Answer.Type.PHONE, "+7 900 123-45-67"))),
        )))
        assertTrue(end is WizardResult.EndResult)
        val order = backend.state.wizard.orders.single()
        assertEquals(order.id, (end.events.single() as WizardEvent.OrderCreated).orderId)
        assertEquals(sessionId, order.sessionId)
    }
}
