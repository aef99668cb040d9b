/*
 * Checks NotificationsDispatcherImpl, which takes analytics events about push settings, tokens and
 * receipts and turns them into calls on its transactional, marketing and common executors.
 * dispatcher() wires it with local test doubles: a marketing executor that can fail or block, a
 * token store, a transactional executor that records tokens, and an error reporter that collects
 * throwables. Pending actions go into a real NotificationsStateStorageImpl, where they stay until
 * sent. The dispatcher's work runs on the main looper, so each test drives it with waitFor, and
 * onStop and onResume control when stored actions are sent again. Two tests go over HTTP to a
 * BackendServer, one of them through NotificationsDispatcherFactory.
 */
package ru.quarevio.client.repositories.notifications.internal

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AppInfoProvider
import ru.quarevio.DeviceRegistrar
import ru.quarevio.client.repositories.notifications.NotificationsDispatcherFactory
import ru.quarevio.PushSessionProvider
import ru.quarevio.client.repositories.notifications.executors.common.CommonNotificationsRequestsExecutorImpl
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import ru.quarevio.CommonNotificationsExecutor
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.FeatureToggle
import ru.quarevio.MarketingNotificationsExecutor
import ru.quarevio.NotificationsSubscriptionExecutor
import ru.quarevio.PushTokenStore
import ru.quarevio.SessionProvider
import ru.quarevio.client.repositories.notifications.exceptions.FirebaseException
import ru.quarevio.client.repositories.notifications.storages.states.NotificationsStateStorageImpl
import ru.quarevio.shared.network.credential.JwtCredentialType

@RunWith(RobolectricTestRunner::class)
class NotificationsDispatcherImplTest {
    /** The marketing side of the push sender: refuses while [down], records what went through. */
    private class Marketing : MarketingNotificationsExecutor {
        /**
         * When true, subscribe throws after any hold, so the dispatcher sees a failure it has to
         * keep for another try.
         */
        @Volatile var down = false
        /**
         * A pending deferred blocks subscribe until it completes; clearing the field afterwards
         * does not release a call that is already waiting on it.
         */
        @Volatile var hold: CompletableDeferred<Unit>? = null
        /**
         * A CopyOnWriteArrayList lets the test read while subscribe adds without a
         * ConcurrentModificationException.
         */
        val subscribed = CopyOnWriteArrayList<String>()
        override suspend fun subscribe(pushToken: String, permission: Boolean, timestamp: Long) {
            hold?.await()
            if (down) throw IllegalStateException("push sender is down")
            subscribed += pushToken
        }
        override suspend fun unsubscribe(pushToken: String, permission: Boolean, timestamp: Long) {}
        override suspend fun updateDevice(subscribe: Boolean, permission: Boolean, timestamp: Long) {}
    }

    /**
     * The field is volatile because the dispatcher sets and clears the token while waitFor polls
     * it.
     */
    private class Tokens(@Volatile var token: String?) : PushTokenStore {
        override fun getPushToken() = token
        override fun setPushToken(token: String) { this.token = token }
        override fun clear() { token = null }
        /**
         * Only MARKETING is reported as enabled, and setEnabled ignores changes, so this answer
         * never moves.
         */
        override fun isEnabled(type: NotificationsType) = type == NotificationsType.MARKETING
        override fun setEnabled(type: NotificationsType, enabled: Boolean) {}
    }

    /** The push sender's view of this device: uuid af-1, no user, and the given credential. */
    private class Session(private val credential: Credential?) : PushSessionProvider {
        /**
         * af-1 is the key under which the backend's push sender files this device's receipts and
         * marketing registration in the tests below.
         */
        override fun getSessionId() = "af-1"
        override fun getUserId() = -1
        override fun getCompanyId(): Int? = null
        override fun getCredential() = credential
        /**
         * The fetch always returns tok-1, with no failure path.
         */
        override suspend fun fetchPushToken() = "tok-1"
    }

    private val marketing = Marketing()
    private val transactionalLogins = CopyOnWriteArrayList<String>()
    private val reported = CopyOnWriteArrayList<Throwable>()
    /**
     * getActions() on this storage shows which actions are still waiting to be sent, and the tests
     * read it that way.
     */
    private val storage = NotificationsStateStorageImpl(ApplicationProvider.getApplicationContext(), Json)

    /**
     * Every dispatcher built here shares this test's marketing executor, storage and reporter.
     * common defaults to an executor that does nothing, fetch to one that returns tok-1, and the
     * session credential to a CLIENT JWT.
     */
    private fun dispatcher(
        tokens: Tokens,
        common: CommonNotificationsExecutor = object : CommonNotificationsExecutor {
            override suspend fun sendPushDelivered(pushHash: String, timestamp: Long) {}
            override suspend fun sendPushOpened(pushHash: String, timestamp: Long) {}
            override suspend fun sendMailDeepLinkClick(mailId: Int?, mailHash: String?, mailHref: String?) {}
        },
        fetch: suspend () -> String = { "tok-1" },
        credentialType: JwtCredentialType = JwtCredentialType.CLIENT,
    ) = NotificationsDispatcherImpl(
        object : NotificationsSubscriptionExecutor {
            // Each token subscribed for transactional pushes is recorded in order, for the tests
            // to compare.
            override suspend fun subscribe(pushToken: String) { transactionalLogins += pushToken }
            override suspend fun unsubscribe(pushToken: String, credential: Credential?) {}
        },
        marketing,
        common,
        tokens,
        storage,
        object : FeatureToggle {
            override fun isGranted() = true
        },
        object : SessionProvider {
            // The credential type is what transactionalPushesNeedASignedInClient varies: SESSION
            // is refused and CLIENT is accepted.
            override fun getCredential() = Credential("JWT t", credentialType)
            // The dispatcher falls back to this fetch when the Tokens store holds no token.
            override suspend fun fetchPushToken() = fetch()
        },
        object : ErrorReporter {
            // Null errors are dropped, so reported holds only real throwables.
            override fun report(error: Throwable?) { error?.let { reported += it } }
        },
    )

    /** Runs the main looper (where the dispatcher works), its clock included, until [condition] holds. */
    private fun waitFor(timeoutMillis: Long = 5_000, condition: () -> Boolean) {
        // Each round advances the looper's clock by 100 ms, which runs work posted to it with a
        // delay, then sleeps 10 ms so work on other threads can move on. The loop ends on the
        // condition or on the wall-clock deadline without failing, which leaves the assertions
        // after it to catch a timeout.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @Test
    fun aSubscriptionThatFailedIsKeptAndSentAgainOnResume() {
        val dispatcher = dispatcher(Tokens("tok-1"))
        // With the marketing subscribe throwing, the toggle must answer false and keep its action
        // in storage.
        marketing.down = true
        val answer = AtomicReference<Boolean?>()

        dispatcher.onEvent(AnalyticsEvent.MarketingToggleSwitched(true) { answer.set(it) })
        waitFor { answer.get() != null }

        assertEquals(false, answer.get())
        // The one stored action is the failed subscription, still waiting to be sent.
        assertEquals(1, storage.getActions().size)
        assertFalse(dispatcher.isMarketingEnabled())

        marketing.down = false
        // onResume sends stored actions again; this time subscribe succeeds and the store empties.
        dispatcher.onResume()
        waitFor { dispatcher.isMarketingEnabled() && storage.getActions().isEmpty() }

        assertEquals(listOf("tok-1"), marketing.subscribed)
        assertTrue(dispatcher.isMarketingEnabled())
        assertTrue(storage.getActions().isEmpty())
    }

    @Test
    fun withoutAPushTokenTheEventGivesUpAfterThreeTries() {
        var fetches = 0
        // Tokens starts empty and every fetch throws, so no token can be had; fetches counts the
        // tries.
        val dispatcher = dispatcher(Tokens(null), fetch = { fetches++; throw FirebaseException.FirebaseServiceNotAvailableException })
        val answer = AtomicReference<Boolean?>()

        dispatcher.onEvent(AnalyticsEvent.MarketingToggleSwitched(true) { answer.set(it) })
        // The longer limit leaves room for all three tries to run before the event answers.
        waitFor(12_000) { answer.get() != null }

        assertEquals(false, answer.get())
        assertEquals(3, fetches)
        // Running out of tries for a push token is not reported as an error.
        assertTrue(reported.isEmpty())
    }

    @Test
    fun anActionCutShortByAStopIsSentOnTheNextResume() {
        val dispatcher = dispatcher(Tokens("tok-1"))
        // subscribe now blocks on this deferred, so the action stays stored and unfinished.
        marketing.hold = CompletableDeferred()
        dispatcher.onEvent(AnalyticsEvent.MarketingToggleSwitched(true) {})
        waitFor { storage.getActions().isNotEmpty() }

        // onStop cuts the blocked call short; once hold is cleared, the subscribe sent again by
        // onResume goes through.
        dispatcher.onStop()
        marketing.hold = null
        dispatcher.onResume()
        waitFor { marketing.subscribed.isNotEmpty() }

        assertEquals(listOf("tok-1"), marketing.subscribed)
        assertTrue(dispatcher.isMarketingEnabled())
    }

    @Test
    fun aPushTokenAfterTheTriesGaveUpLetsALaterEventFetchAgain() {
        var fetched: String? = null
        val tokens = Tokens(null)
        // fetch keeps failing until fetched is set, so the first toggle runs out of tries and
        // answers false.
        val dispatcher = dispatcher(tokens, fetch = { fetched ?: throw FirebaseException.FirebaseServiceNotAvailableException })
        val answers = CopyOnWriteArrayList<Boolean>()
        dispatcher.onEvent(AnalyticsEvent.TransactionalToggleSwitched(true) { answers += it })
        waitFor(12_000) { answers.isNotEmpty() }

        dispatcher.onEvent(AnalyticsEvent.PushTokenReceived("tok-1"))
        // A received token followed by a reset is expected to clear Tokens, and the test waits for
        // that before the fetch can succeed.
        dispatcher.onEvent(AnalyticsEvent.NotificationsReset(false) {})
        waitFor { tokens.token == null }
        // From here fetch returns tok-2, so the second toggle must fetch again instead of staying
        // given up.
        fetched = "tok-2"
        dispatcher.onEvent(AnalyticsEvent.TransactionalToggleSwitched(true) { answers += it })
        waitFor(12_000) { answers.size == 2 }

        assertEquals(listOf(false, true), answers)
        // Only tok-2 reached the transactional executor; the tok-1 from the event was never
        // subscribed.
        assertEquals(listOf("tok-2"), transactionalLogins)
    }

    @Test
    fun pushReceiptsAndMailClicksReachThePushSender() {
        // This test starts its own server and stops it in finally, because the shared fixture has
        // none.
        val backend = BackendServer.start()
        try {
            val common = CommonNotificationsRequestsExecutorImpl(
                TestNetwork(backend.url).client,
                Session(null),
                object : AppInfoProvider {
                    override fun getHash() = "0123456789abcdef"
                },
            )
            // The real common executor sends receipts and mail clicks over HTTP, with session id
            // af-1 as the device key.
            val dispatcher = dispatcher(Tokens("tok-1"), common)

            dispatcher.onEvent(AnalyticsEvent.PushDelivered("push-1"))
            dispatcher.onEvent(AnalyticsEvent.PushOpened("push-1"))
            // The server records the click as mailId:mailHash; the href is not part of the stored
            // value.
            dispatcher.onEvent(AnalyticsEvent.MailDeepLinkClicked(7, "mail-hash", "https://example.org/a"))
            val device = { backend.state.data.pushSender.devices["af-1"] }
            // The wait also needs an empty action store, so nothing is still pending when the
            // assertions run.
            waitFor { device()?.mailClicks?.isNotEmpty() == true && device()?.opened?.isNotEmpty() == true && storage.getActions().isEmpty() }

            assertEquals(listOf("push-1"), device()?.delivered)
            assertEquals(listOf("push-1"), device()?.opened)
            assertEquals(listOf("7:mail-hash"), device()?.mailClicks)
            assertTrue(storage.getActions().isEmpty())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun transactionalPushesNeedASignedInClient() {
        val answers = CopyOnWriteArrayList<Boolean>()

        // A SESSION credential is not a signed-in client: the toggle answers false and subscribes
        // nothing.
        dispatcher(Tokens("tok-1"), credentialType = JwtCredentialType.SESSION)
            .onEvent(AnalyticsEvent.TransactionalToggleSwitched(true) { answers += it })
        waitFor { answers.isNotEmpty() }
        val client = dispatcher(Tokens("tok-1"))
        client.onEvent(AnalyticsEvent.TransactionalToggleSwitched(true) { answers += it })
        waitFor { answers.size == 2 }

        assertEquals(listOf(false, true), answers)
        // Only the CLIENT dispatcher's token reached the transactional executor, and only it shows
        // transactional pushes as enabled.
        assertEquals(listOf("tok-1"), transactionalLogins)
        assertTrue(client.isTransactionalEnabled())
    }

    @Test
    fun subscriptionTogglesReachThePushSenderThroughTheFactory() {
        val backend = BackendServer.start()
        try {
            val network = TestNetwork(backend.url)
            // A CLIENT token for user 7 goes into the network's credential store, which the
            // Session below also reads.
            val user = backend.state.issueToken("CLIENT", "7").token
            network.credentials.save(Credential(user, JwtCredentialType.CLIENT))
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            // commit() writes synchronously, so tok-9 is under push_token in push_tokens before
            // the factory builds its store.
            context.getSharedPreferences("push_tokens", android.content.Context.MODE_PRIVATE).edit().putString("push_token", "tok-9").commit()
            // The factory builds the dispatcher with real executors over the network client and
            // the given context.
            val dispatcher = NotificationsDispatcherFactory.create(
                network.client,
                object : DeviceRegistrar {
                    override suspend fun prepareDevice() {}
                    override suspend fun ensureRegistered() {}
                    override suspend fun ensureDeviceToken() {}
                    override fun getToken() = "tok-9"
                },
                object : FeatureToggle {
                    override fun isGranted() = true
                },
                Session(network.credentials.load()),
                object : ErrorReporter {
                    override fun report(error: Throwable?) { error?.let { reported += it } }
                },
                context,
                object : AppInfoProvider {
                    override fun getHash() = "0123456789abcdef"
                },
            )
            val answers = CopyOnWriteArrayList<Boolean>()
            val sender = backend.state.data.pushSender
            // toString of the stored JSON element is compared, so the number 1 reads as "1", while
            // a string keeps its quotes, as the tok-9 check below shows.
            val optIn = { sender.devices["af-1"]?.registrations?.get("marketing")?.get("opt_in")?.toString() }

            dispatcher.onEvent(AnalyticsEvent.MarketingToggleSwitched(true) { answers += it })
            dispatcher.onEvent(AnalyticsEvent.TransactionalToggleSwitched(true) { answers += it })
            waitFor { answers.size == 2 }
            assertEquals("1", optIn())
            // The push sender reads the time as year-month-day, 24-hour clock.
            val dt = sender.devices["af-1"]!!.registrations["marketing"]!!["dt"]!!.toString().trim('"')
            // Only the date and the hour are compared, formatted by Joda-Time from the current
            // time.
            assertTrue(dt, dt.startsWith(org.joda.time.DateTime().toString("yyyy-MM-dd'T'HH")))
            // Transactional registrations are filed under the push token tok-9, not under the
            // session id af-1.
            assertEquals("\"tok-9\"", sender.devices["tok-9"]?.registrations?.get("transactional")?.get("token")?.toString())

            dispatcher.onEvent(AnalyticsEvent.MarketingToggleSwitched(false) { answers += it })
            dispatcher.onEvent(AnalyticsEvent.TransactionalToggleSwitched(false) { answers += it })
            waitFor { answers.size == 4 }

            // Turning both off also answers true: the marketing entry stays with opt_in 0, while
            // the transactional one is removed.
            assertEquals(listOf(true, true, true, true), answers)
            assertEquals("0", optIn())
            assertEquals(null, sender.devices["tok-9"]?.registrations?.get("transactional"))
            assertFalse(dispatcher.isMarketingEnabled() || dispatcher.isTransactionalEnabled())
            assertTrue(reported.isEmpty())
        } finally {
            backend.stop()
        }
    }
}
