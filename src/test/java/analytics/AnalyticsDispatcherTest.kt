/*
 * Checks that the analytics dispatcher hands an event only to the trackers whose supported set
 * names it, with the event's own params and the headers collector's properties.
 */
package analytics

import app.analytics2.NoOpEventHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsDispatcherTest {
    /**
     * Records every call, so the test can read back the name, params and headers that reached it.
     */
    private class Recorder(override val supportedEvents: Set<String>) : AnalyticsTracker {
        override val defaultParams: Map<String, Any?> = emptyMap()
        val received = mutableListOf<Triple<String, Map<String, Any?>, Map<String, Any?>>>()

        override fun trackEvent(eventName: String, params: Map<String, Any?>, headers: Map<String, Any?>) {
            received += Triple(eventName, params, headers)
        }
    }

    private val headers = object : HeadersCollector {
        var page: String? = null
        override fun setFromPage(fromPage: String?) {
            page = fromPage
        }

        // Kk_id is fixed at 5 so the test can find it in the headers a tracker receives.
        override fun collectProperties(): Map<String, Any?> = mapOf("Kk_id" to 5, "FromPage" to page)
    }

    @Test
    fun eventGoesOnlyToTheTrackersThatTakeIt() {
        val appStart = Recorder(setOf("AppStart"))
        val other = Recorder(setOf("FirebasePurchaseEvent"))
        val dispatcher = AnalyticsDispatcher(headers, setOf(appStart, other, NoOpEventHandler()))

        dispatcher.track(AnalyticsEvent.AppStartEvent(null, true, false))

        assertTrue(other.received.isEmpty())
        val (name, params, sentHeaders) = appStart.received.single()
        assertEquals("AppStart", name)
        // The params must equal these two entries exactly, so any extra key fails the test.
        assertEquals(mapOf("FirstStart" to true, "FromInstantApp" to false), params)
        assertEquals(5, sentHeaders["Kk_id"])
        // The collector's page is still null after the dispatch.
        assertEquals(null, headers.page)
    }
}
