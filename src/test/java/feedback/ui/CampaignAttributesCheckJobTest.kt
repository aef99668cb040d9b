/*
 * Runs CampaignAttributesCheckJob against a local survey API server. It checks that the start
 * callback fires only when the reply's checkAttributes is true, which request the job sends, and
 * what the error reporter logs when the start is refused or the reply cannot be read.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.Targeting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CampaignAttributesCheckJobTest {
    private val server = SurveyApiServer()
    private val logs = mutableListOf<String>()

    @After
    fun stop() = server.stop()

    /**
     * Queues one 200 reply, builds start rules for campaign 7 on the open_order event, and waits
     * on the server until the job ends; valid turns true only if the job calls its callback.
     */
    private fun runCheck(reply: String): Boolean {
        server.replies.add(200 to reply)
        val reporter = ErrorReporter(server.settings, { logs.add(it) }, "SurveyKit")
        val targeting = Targeting(null)
        val rules = CampaignStartRules(
            Campaign(7, targeting, arrayOf(), arrayOf(), null), "open_order", targeting, MapSource { emptyMap<String, Any>() },
            server.client(), server.settings, reporter, CoroutineScope(Dispatchers.Unconfined), mutableMapOf(), mutableMapOf()
        )
        var valid = false
        // await is given the launched job, so the check has finished before valid is read.
        server.await(CoroutineScope(Dispatchers.IO).launch {
            CampaignAttributesCheckJob(rules, listOf("city")) { valid = true }.run()
        })
        return valid
    }

    @Test
    fun serverDecidesWhetherTheCampaignMayStart() {
        assertTrue(runCheck("""{"checkAttributes": true, "attributes": []}"""))
        assertEquals("""POST /v14/mobile/campaigns/app-1/7/checkattributes?debug=false {"attributes":["city"]}""", server.calls.single().line)

        assertEquals(false, runCheck("""{"checkAttributes": false, "attributes": ["city"]}"""))
        // Both runs share logs; only the refused run adds a line, naming the event and the
        // attributes the server returned.
        assertEquals(listOf("Can't start: open_order, attributes is: [city] "), logs)
    }

    @Test
    fun anUnreadableReplyRefusesTheStart() {
        assertEquals(false, runCheck("not json"))
        // A reply that is not JSON refuses the start and logs attributes not valid.
        assertEquals(listOf("Can't start: open_order, attributes not valid"), logs)
    }
}
