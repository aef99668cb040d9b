/*
 * Checks the settings interactor's notification calls against a local backend. It covers loading
 * and saving settings with a client token, and the push switch through the notifications
 * dispatcher. It also covers refusals without a session and for a subscription that does not
 * exist. The dispatcher object records every event and confirms transactional switches by calling
 * their callback with true. Each test starts with the client's settings stored in server state.
 * Only tests that call logIn have a credential.
 */
package ru.quarevio.client.features.settings

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.Credential
import ru.quarevio.AnalyticsEvent
import ru.quarevio.NotificationsDispatcher
import ru.quarevio.FeatureToggle
import ru.quarevio.client.features.settings.domain.SettingsInteractorImpl
import ru.quarevio.client.features.settings.domain.commands.SetNotificationsTransactionalCommand.NotificationTransactionType
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import server.BackendServer
import server.ClientNotifications
import server.MktSubscription
import server.notifications

@RunWith(RobolectricTestRunner::class)
class SettingsInteractorImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val posted = mutableListOf<Any>()
    private val bus = object : NotificationsDispatcher {
        // Throws, so any path that reaches it fails the test.
        override fun asNotificationsManager() = throw UnsupportedOperationException()
        override fun getPushToken(): String? = null
        override fun onEvent(event: AnalyticsEvent) {
            // Records every event, then answers transactional switches with true whatever the
            // event asks. Callers therefore get the dispatcher's answer, not their own request.
            posted += event
            (event as? AnalyticsEvent.TransactionalToggleSwitched)?.callback?.invoke(true)
        }
        override fun isTransactionalEnabled() = true
        override fun isMarketingEnabled() = false
    }
    private val settings = SettingsInteractorImpl(network.client, bus, object : FeatureToggle {
        override fun isGranted() = true
    }, network.credentials)
    private val client = backend.state.accounts.account(phone = "79005550003", name = "Olga")
    /**
     * Stored server settings: transactional email on, and subscription 7 unsubscribed. The last
     * test checks this same object after a refused save.
     */
    private val stored = ClientNotifications("olga@example.org", true).also {
        it.order["email"] = true
        it.subscriptions += MktSubscription(7, "News", false)
        backend.state.notifications.clients[client.id] = it
    }

    private fun logIn() {
        // Sets the credential directly from a freshly issued client token. Tests that skip this
        // call run with no credential.
        network.credentials.credential = Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT)
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun clientSeesAndChangesNotificationSettings() = runBlocking {
        logIn()
        val loaded = settings.loadNotificationSettings()
        assertEquals("olga@example.org", loaded.email)
        assertFalse(loaded.smsActive)
        assertTrue(loaded.transactionalEmailActive)
        assertEquals(7L, loaded.marketingEmail!!.id)

        // Both saves go to the server, and the reload reads both values back from it.
        settings.saveTransitionNotificationAllowed(NotificationTransactionType.SMS, true)
        settings.saveNotificationsMktSubscriptions(7, true)

        val reloaded = settings.loadNotificationSettings()
        assertTrue(reloaded.smsActive)
        assertTrue(reloaded.marketingEmail!!.isSubscribed)
    }

    @Test
    fun pushSwitchAnswersWhatTheDispatcherApplied() = runBlocking {
        // Asks to disable, yet gets true: the result is what the callback reported, while the
        // posted event still carries isEnabled false.
        assertTrue(settings.sendTransactionalNotificationsSettingChanged(false))
        assertFalse((posted.single() as AnalyticsEvent.TransactionalToggleSwitched).isEnabled)
    }

    @Test
    fun settingsOfAVisitorWithoutAccountAreRefused() = runBlocking {
        try {
            // No credential is set in this test, so loading must throw.
            settings.loadNotificationSettings()
            fail()
        } catch (e: Exception) {
            // fail() throws AssertionError, which catch (e: Exception) does not catch, so a
            // missing refusal still fails the test.
            assertTrue(e.message.orEmpty(), "SessionUser" in e.message.orEmpty())
        }
    }

    @Test
    fun subscriptionSaveTheServerDidNotApplyFails() = runBlocking {
        logIn()
        try {
            // Subscription 99 is not among the stored subscriptions, so the server does not apply
            // the save.
            settings.saveNotificationsMktSubscriptions(99, true)
            fail()
        } catch (e: UnsuccessfulResponseResultException) {
        }
        // The existing subscription stays unsubscribed after the refused save.
        assertFalse(stored.subscriptions.single().subscribed)
    }
}
