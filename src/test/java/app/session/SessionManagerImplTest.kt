/*
 * Tests the session manager built by SessionManagerFactory against a local backend server, an
 * in-memory credential store and a real endpoint regulator. It covers endpoints read from JSON,
 * tokens that go into the credential store or onto the user, and what loadSession hands out. The
 * fake user manager at the bottom lets a test switch authorization and see the last saved user.
 */
package app.session

import app.ads.AdsKey
import app.endpoint.EndPointRegulator
import app.notifications.NotificationsDispatcher
import app.notifications.events.NotificationEvents
import app.preferences.CommonPreferences
import app.user.UserManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.client.networking.config.ProductionConfig
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.network.ExperimentCommand
import ru.quarevio.shared.network.MemoryCredentialStore
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class SessionManagerImplTest {
    /**
     * Experiment 7 is given the list [70] on the server, and the first test reads 70 back through
     * ExperimentCommand(7).
     */
    private val backend = BackendServer.start().apply { state.experiments[7] = listOf(70) }
    private val credentials = MemoryCredentialStore()
    /**
     * The regulator starts from the production endpoints, which the bad-JSON test expects to stay
     * as they are.
     */
    private val regulator = EndPointRegulator(ProductionConfig.endPoint)
    private val users = FakeUserManager()
    private val sessions = SessionManagerFactory().createSessionManager(
        RuntimeEnvironment.getApplication(), FakeDispatcher(), FakePreferences(), users, credentials, regulator,
    )

    @After
    fun stop() = backend.stop()

    @Test
    fun endpointsAndTokenFromTheNativeSideReachTheNetwork() = runBlocking {
        // The gate endpoint is set to the local server before any request, so the warp address
        // points at it.
        sessions.updateEndpoints("""{"gateEndpoint":"${backend.url}","rtpEndpoint":"https://rtp.test","logEndpoint":"https://log.test"}""")
        val token = backend.state.issueToken().token
        sessions.saveSession(app.nativetoken.SavedToken(token, null))
        // The network reads the warp address through a lambda, so later regulator changes reach
        // it, and it uses the credential store the session wrote to.
        val network = TestNetwork({ regulator.currentEndpoint().warp }, credentials = credentials)

        assertEquals(70, network.client.execute(ExperimentCommand(7)).data)
        // A single /graphql request with status 200 shows the command went out once and succeeded.
        assertEquals(listOf("/graphql 200"), backend.state.requests.map { "${it.path} ${it.status}" })
        assertEquals(token, sessions.loadSession()!!.token)
    }

    @Test
    fun sessionTypeFollowsTheUserAndTheJwtPrefixIsStripped() {
        // A token with the "JWT " prefix and an empty user id: with users.authorized false, the
        // credential is a SESSION one and loadSession gives "abc" without the prefix.
        sessions.saveSession(app.nativetoken.SavedToken("JWT abc", ""))
        assertEquals(JwtCredentialType.SESSION, credentials.credential!!.type)
        assertEquals("abc", sessions.loadSession()!!.token)

        // Once the user manager reports authorized, the same call stores a CLIENT credential.
        users.authorized = true
        sessions.saveSession(app.nativetoken.SavedToken("def", "42"))
        assertEquals(JwtCredentialType.CLIENT, credentials.credential!!.type)

        // With authorization off again and a non-empty id, the token goes onto the saved user and
        // the credential store keeps "def".
        users.authorized = false
        sessions.saveSession(app.nativetoken.SavedToken("ghi", "43"))
        assertEquals("ghi", users.saved!!.token)
        assertEquals("def", credentials.credential!!.token)
    }

    @Test
    fun orderSessionIsNotHandedOut() {
        // An ORDER credential in the store makes loadSession return null.
        credentials.save(ru.quarevio.Credential("abc", JwtCredentialType.ORDER))
        assertNull(sessions.loadSession())
    }

    @Test
    fun productionEndpointsKeepTheChatOnTheSecureSocket() {
        // Production-style https endpoints leave the chat address at the production config's
        // value.
        sessions.updateEndpoints("""{"gateEndpoint":"https://gate.site-one.example","rtpEndpoint":"https://rtp.site-one.example","logEndpoint":"https://log.site-one.example"}""")
        assertEquals(ProductionConfig.endPoint.chat, regulator.currentEndpoint().chat)
    }

    @Test
    fun badEndpointsJsonKeepsTheEndpoints() {
        // JSON with only gateEndpoint is not applied, and the regulator keeps the production
        // endpoints.
        sessions.updateEndpoints("""{"gateEndpoint":"http://x"}""")
        assertEquals(ProductionConfig.endPoint, regulator.currentEndpoint())
    }

    /**
     * authorized drives isAuthorized, and saved holds the last user given to setUser, which
     * getCurrentUser returns.
     */
    private class FakeUserManager : UserManager {
        var authorized = false
        var saved: User? = null
        override val uid = "uid"
        override fun isAuthorized() = authorized
        override fun setUser(user: User) { saved = user }
        override fun getCurrentUser() = saved
    }

    private class FakeDispatcher : NotificationsDispatcher {
        override fun getDeviceToken() = ""
        override fun isNotificationsEnabled() = false
        override fun isAdsAllowed() = false
        override fun dispatch(event: NotificationEvents) {}
    }

    private class FakePreferences : CommonPreferences {
        override fun get(key: AdsKey) = ""
    }
}
