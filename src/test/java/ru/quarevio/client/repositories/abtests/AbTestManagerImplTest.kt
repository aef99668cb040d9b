/*
 * Checks that the A/B test manager asks the server whether a user takes part in experiment 984 and
 * decides from the answer whether to show it. Each test instance starts its own BackendServer,
 * seeded with that experiment, and the manager reaches it through a LegacyNetworkClient. Calls to
 * needToShowExperiment run on the main looper through onMainLooper. participantCalls counts the
 * successful getAbParticipant requests the server logged, which lets a test tell a remembered
 * answer from a new request. The B case is kept in PreferencesSettingsStore and read back by a
 * second manager, while the A case is checked once without an order and once with one.
 */
package ru.quarevio.client.repositories.abtests

import ru.quarevio.client.PreferencesSettingsStore
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.UserSession
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.components.network.onMainLooper
import ru.quarevio.client.repositories.abtests.impl.AbTestManagerImpl
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class AbTestManagerImplTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh server;
     * experiment 984 is seeded with 2089 and 2090, and the B-case test expects 2090 back as the
     * stored result.
     */
    private val backend = BackendServer.start().also { it.state.experiments[984] = listOf(2089, 2090) }
    private val client = LegacyNetworkClient(TestNetwork(backend.url).client)

    /** Keeps each value as the JSON its key's serializer writes, as a preferences file would. */
    private fun session(uid: String) = object : UserSession {
        // The uid is the only thing that differs between the tests: u2 is expected to be shown the
        // experiment, u1 not.
        override fun getUid() = uid
    }

    @After
    fun stop() = backend.stop()

    /**
     * Only successful getAbParticipant requests count, so failed or other requests never change
     * the totals asserted below.
     */
    private fun participantCalls() = backend.state.requests.count { it.operation == "getAbParticipant" && it.status == 200 }

    @Test
    fun theBCaseShowsTheExperimentAndIsKeptForAWeek() {
        val settings = PreferencesSettingsStore(ApplicationProvider.getApplicationContext<Context>())
        val manager = AbTestManagerImpl(client, settings, session("u2"))

        assertTrue(onMainLooper { manager.needToShowExperiment(null) })
        // The second call must be answered without a new request: exactly one participant call is
        // expected for both.
        assertTrue(onMainLooper { manager.needToShowExperiment(null) })

        assertEquals(1, participantCalls())
        // A new manager over the same settings reads the stored test back as the known experiment.
        val restored = AbTestManagerImpl(client, settings, session("u2"))
            .findTest(AbTestExperiment.Values.MACHINERY_AB_TEST, null)
        // The experiment id comes back as a string, here the 984 seeded in the field above.
        assertEquals("984", restored.getExperimentId())
        assertEquals("2090", restored.getResultOrDefault())
    }

    @Test
    fun theACaseAndAnOrdersOwnParticipation() {
        val manager = AbTestManagerImpl(client, PreferencesSettingsStore(ApplicationProvider.getApplicationContext<Context>()), session("u1"))

        // Without an order u1 is not shown the experiment; with order 5 it is, and that answer
        // needs its own request, which makes two participant calls in all.
        assertFalse(onMainLooper { manager.needToShowExperiment(null) })
        assertTrue(onMainLooper { manager.needToShowExperiment(5L) })
        assertEquals(2, participantCalls())
    }
}
