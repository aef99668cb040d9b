package ru.quarevio.shared.summary

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.summary.data.SummaryBlockAnswer
import ru.quarevio.shared.summary.data.SummaryEvent
import ru.quarevio.shared.summary.internal.SummaryUseCaseImpl
import server.BackendServer
import server.SummarySession

class SummaryUseCaseImplTest {
    private val backend = BackendServer.start()
    private val summaries = SummaryUseCaseImpl(TestNetwork(backend.url).client)

    @After
    fun stop() = backend.stop()

    @Test
    fun summaryIsLoadedThenPublishedAsAnOrder() = runBlocking {
        // linkedMapOf keeps insertion order, which the expected answer list below relies on.
        backend.state.summaries.sessions["s1"] = SummarySession("Tutor", linkedMapOf("Subject" to "Maths", "When" to "Evenings"))

        val summary = summaries.loadSummary("s1", isForceUpdate = false)!!
        assertEquals("Tutor", summary.title)
        val answers = summary.blocks.single().contents.map { (it.answers.single() as SummaryBlockAnswer.DefaultBlockAnswer).value }
        assertEquals(listOf("Maths", "Evenings"), answers)

        val published = summaries.publishSummary("s1")
        assertTrue(published.errors.isEmpty())
        assertEquals(backend.state.summaries.sessions["s1"]!!.orderId, published.orderId)
        // A forced reload after publishing shows that the only event is the removed flag.
        assertEquals(listOf(SummaryEvent.ProfiXFlagRemoved), summaries.loadSummary("s1", isForceUpdate = true)!!.events)
    }

    @Test
    fun unansweredSlideComesBackAsAValidationErrorWithoutAnOrder() = runBlocking {
        backend.state.summaries.sessions["s2"] = SummarySession("Tutor", linkedMapOf("Subject" to "Maths", "When" to null))

        val published = summaries.publishSummary("s2")

        assertNull(published.orderId)
        // The unanswered "When" is the second slide and is reported with node id 2.
        assertEquals(listOf(2 to "When is not answered"), published.errors.map { it.nodeId to it.message })
    }

    /**
     * The explicit Unit return type keeps the method void for JUnit; otherwise it would return the
     * result of runBlocking, which here is the loaded summary.
     */
    @Test(expected = UnsuccessfulResponseResultException::class)
    fun unknownSessionIsRefused(): Unit = runBlocking {
        summaries.loadSummary("nope", isForceUpdate = false)
    }
}
