/*
 * Checks that answers refused by the survey server stay queued and are sent again with the same
 * idempotency key. The handler is wired by hand to a local server, a feedback interactor with a
 * request cache, an event tracker that does nothing and a result cache holding one property.
 */
package feedback.ui

import androidx.test.core.app.ApplicationProvider
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.CampaignPagesResult
import feedback.shared.sdk.api.network.entities.FieldResult
import feedback.shared.sdk.api.network.entities.PageResult
import feedback.shared.sdk.api.network.entities.RequestType
import feedback.shared.sdk.api.network.entities.Targeting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class CampaignPagesHandlerImplTest {
    private val server = SurveyApiServer()
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    /**
     * A dynamic proxy returns null from every EventTracker method, so tracking has no effect here.
     */
    private val tracker = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EventTracker::class.java)) { _, _, _ -> null } as EventTracker
    private val api = server.client()
    private val cache = RequestCache(ApplicationProvider.getApplicationContext())
    private val reporter = ErrorReporter(server.settings, {}, "SurveyKit")
    private val interactor = FeedbackInteractor(
        api, reporter, api.settings, cache, tracker, emptyMap(), CopyrightHolder()
    )
    private val handler = CampaignPagesHandlerImpl().apply {
        coroutineScope = scope
        logEvents = reporter
        queueManager = interactor
        campaigns = mutableMapOf()
        feedbackEventsListener = tracker
        campaignFinishListener = Dismissible {}
        // This cached plan property must appear in the properties object of the posted answers.
        uxFbOnPropertiesHelper = ResultCache().apply { cache["plan"] = "pro" }
        sdkSettings = server.settings
    }
    private val campaign = Campaign(7, Targeting(null), arrayOf(), arrayOf(), null)

    @After
    fun stop() {
        server.stop()
        // The request cache is closed after each test along with the server.
        cache.close()
    }

    @Test
    fun answersAreResentWithTheSameIdempotencyKey() {
        // The one queued reply is a 500, so the first post of the answers is refused.
        server.replies.add(500 to "{}")
        val page = PageResult("page-1", 0, listOf(FieldResult("comment", listOf("Fine"), listOf())), 0)
        // Handing over a page result with one comment answer posts its answers, and the queued 500
        // refuses them.
        handler.onPagesLoaded(CampaignPagesResult(7, listOf(page)), campaign, true)

        // The refused answers stay queued and go out again, before the visit, at the next enqueue.
        server.await(scope.launch { interactor.enqueue(RequestType.POST_VISITS, 7) })

        // Three calls in order: the refused post, its resend and the visit.
        val (first, again, visit) = server.calls
        assertEquals("POST /v14/mobile/answers?projectId=app-1", first.line.substringBefore(" {"))
        assertTrue(first.line.contains("\"fieldId\":\"comment\""))
        assertTrue(first.line.contains("\"properties\":{\"plan\":\"pro\"}"))
        assertNotNull(first.headers["idempotency-key"])
        // The resend carries the same body and the same idempotency key as the first post.
        assertEquals(first.line, again.line)
        assertEquals(first.headers["idempotency-key"], again.headers["idempotency-key"])
        assertEquals("POST /v14/mobile/visits {\"campaignId\":7}", visit.line)
        // The visit carries no idempotency key, unlike the answers.
        assertEquals(null, visit.headers["idempotency-key"])
    }
}
