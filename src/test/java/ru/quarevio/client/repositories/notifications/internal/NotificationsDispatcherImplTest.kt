package ru.quarevio.client.repositories.notifications.internal

import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AnalyticsEvent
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
        @Volatile var down = false
        val subscribed = CopyOnWriteArrayList<String>()
        override suspend fun subscribe(pushToken: String, permission: Boolean, timestamp: Long) {
            if (down) throw IllegalStateException("push sender is down")
            subscribed += pushToken
        }
        override suspend fun unsubscribe(pushToken: String, permission: Boolean, timestamp: Long) {}
        override suspend fun updateDevice(subscribe: Boolean, permission: Boolean, timestamp: Long) {}
    }

    private class Tokens(@Volatile var token: String?) : PushTokenStore {
        override fun getPushToken() = token
        override fun setPushToken(token: String) { this.token = token }
        override fun clear() { token = null }
        override fun isEnabled(type: NotificationsType) = type == NotificationsType.MARKETING
        override fun setEnabled(type: NotificationsType, enabled: Boolean) {}
    }

    private val marketing = Marketing()
    private val reported = CopyOnWriteArrayList<Throwable>()
    private val storage = NotificationsStateStorageImpl(ApplicationProvider.getApplicationContext(), Json)

    private fun dispatcher(tokens: Tokens, fetch: suspend () -> String = { "tok-1" }) = NotificationsDispatcherImpl(
        object : NotificationsSubscriptionExecutor {
            override suspend fun subscribe(pushToken: String) {}
            override suspend fun unsubscribe(pushToken: String, credential: Credential?) {}
        },
        marketing,
        object : CommonNotificationsExecutor {
            override suspend fun sendPushDelivered(pushHash: String, timestamp: Long) {}
            override suspend fun sendPushOpened(pushHash: String, timestamp: Long) {}
            override suspend fun sendMailDeepLinkClick(mailId: Int?, mailHash: String?, mailHref: String?) {}
        },
        tokens,
        storage,
        object : FeatureToggle {
            override fun isGranted() = true
        },
        object : SessionProvider {
            override fun getCredential() = Credential("JWT t", JwtCredentialType.CLIENT)
            override suspend fun fetchPushToken() = fetch()
        },
        object : ErrorReporter {
            override fun report(error: Throwable?) { error?.let { reported += it } }
        },
    )

    private fun waitFor(timeoutMillis: Long = 5_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun aSubscriptionThatFailedIsKeptAndSentAgainOnResume() {
        val dispatcher = dispatcher(Tokens("tok-1"))
        marketing.down = true
        val answer = AtomicReference<Boolean?>()

        dispatcher.onEvent(AnalyticsEvent.MarketingToggleSwitched(true) { answer.set(it) })
        waitFor { answer.get() != null }

        assertEquals(false, answer.get())
        assertEquals(1, storage.getActions().size)
        assertFalse(dispatcher.isMarketingEnabled())

        marketing.down = false
        dispatcher.onResume()
        waitFor { dispatcher.isMarketingEnabled() && storage.getActions().isEmpty() }

        assertEquals(listOf("tok-1"), marketing.subscribed)
        assertTrue(dispatcher.isMarketingEnabled())
        assertTrue(storage.getActions().isEmpty())
    }

    @Test
    fun withoutAPushTokenTheEventGivesUpAfterThreeTries() {
        var fetches = 0
        val dispatcher = dispatcher(Tokens(null)) { fetches++; throw FirebaseException.FirebaseServiceNotAvailableException }
        val answer = AtomicReference<Boolean?>()

        dispatcher.onEvent(AnalyticsEvent.MarketingToggleSwitched(true) { answer.set(it) })
        waitFor(12_000) { answer.get() != null }

        assertEquals(false, answer.get())
        assertEquals(3, fetches)
        assertTrue(reported.isEmpty())
    }
}
