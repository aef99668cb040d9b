/*
 * Checks the start rules a campaign session gets: every targeting attribute must match the user's
 * values, a recorded start blocks the next one until the global delay timer allows it, and a
 * multi-visited trigger skips that delay. Sessions are built through CampaignSessionFactoryImpl
 * from hand-made factories over one UxFbSettings the tests can change.
 */
package feedback.ui

import app.lifecycle.UxFbSettings
import dagger.internal.InstanceFactory
import feedback.shared.sdk.api.network.entities.AttributeRule
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.Targeting
import feedback.shared.sdk.api.network.entities.TargetingAttribute
import feedback.shared.sdk.api.network.entities.TargetingValue
import feedback.shared.sdk.api.network.entities.Trigger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CampaignStartRulesTest {
    private val logs = mutableListOf<String>()
    private val settings = UxFbSettings()

    private fun rules(vararg attributes: TargetingAttribute, multiVisited: Boolean = false, user: Map<String, Any> = emptyMap()): CampaignStartRules {
        // The trigger fires on open_order with the given attributes, and multiVisited comes from
        // the caller.
        val targeting = Targeting(Trigger(TargetingValue("open_order"), arrayOf(*attributes), multiVisited, 2))
        val sessions = CampaignSessionFactoryImpl(SessionDependencies(
            InstanceFactory.create(FeedbackApiClient()),
            InstanceFactory.create(SdkSettingsAdapter(settings)),
            DataFactory(
                InstanceFactory.create(SdkSettingsAdapter(settings)),
                InstanceFactory.create(StringListener { logs.add(it) }),
                InstanceFactory.create("SurveyKit")
            ),
            IoScopeFactory(FeedbackModule()), MapFactory(FeedbackModule()), LinkedHashMapFactory(FeedbackModule())
        ))
        // user becomes the map source the attribute rules read.
        return sessions.createSession(Campaign(7, targeting, arrayOf(), arrayOf(), null), "open_order", targeting, MapSource { user })
    }

    @Test
    fun attributesMustAllMatch() {
        val city = TargetingAttribute("city", AttributeRule.EQUAL, "Kazan", null, null)
        val age = TargetingAttribute("age", AttributeRule.NUMBER_RANGE, null, "18", "30")

        // The age range 18 to 30 includes 30, so age 30 passes and 31 fails; city must equal Kazan
        // in both.
        assertTrue(rules(city, age, user = mapOf("city" to "Kazan", "age" to 30)).checkAttributes())
        assertTrue(logs.isEmpty())
        assertFalse(rules(city, age, user = mapOf("city" to "Kazan", "age" to 31)).checkAttributes())
        // Only the failing check logs, with the event name and no detail of the attributes.
        assertEquals(listOf("Can't start: open_order, attributes not valid"), logs)
    }

    @Test
    fun globalDelayBlocksAStartUntilItHasPassed() {
        val rules = rules()
        // Before any start the global delay does not block.
        assertTrue(rules.checkGlobalDelay())

        rules.recordStart()

        assertFalse(rules.checkGlobalDelay())
        // Right after recordStart the check fails and logs a global delay of 1800 against a
        // current value of 0.
        assertEquals("Can't start: open_order, global delay = 1800, current = 0", logs.single())
        // Setting the timer to 0 in the shared settings lets the same rules pass again.
        settings.startGlobalDelayTimer = 0
        assertTrue(rules.checkGlobalDelay())
    }

    @Test
    fun multiVisitedTriggerSkipsTheGlobalDelay() {
        val rules = rules(multiVisited = true)
        rules.recordStart()

        // A multi-visited trigger passes the delay check even right after a start.
        assertTrue(rules.checkGlobalDelay())
        // After a single recordStart, the event count for open_order reads 2.
        assertEquals(2, rules.eventCounts["open_order"])
    }
}
