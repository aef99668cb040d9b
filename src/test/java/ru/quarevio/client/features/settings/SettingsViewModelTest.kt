/*
 * Drives SettingsViewModel over a SettingsInteractorImpl that talks to a BackendServer through
 * TestNetwork, while the router and analytics tracker only record what they are asked to do.
 * Construction order matters: the backend and the client account exist before the init block
 * stores that client's notification record, subscribes to view events and initializes the view
 * model. Tests log in by writing a token into the network credentials, then trigger a load or a
 * toggle. They poll with awaitLoaded until loading ends before reading stateObservable.
 */
package ru.quarevio.client.features.settings

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AlertData
import ru.quarevio.AnalyticsTracker
import ru.quarevio.Credential
import ru.quarevio.AnalyticsEvent
import ru.quarevio.NotificationsDispatcher
import ru.quarevio.FeatureToggle
import ru.quarevio.ItemsMapper
import ru.quarevio.Router
import ru.quarevio.SettingsScreenState
import ru.quarevio.SettingsToggleItem
import ru.quarevio.ViewEvent
import ru.quarevio.client.features.settings.data.SubscriptionType
import ru.quarevio.client.features.settings.domain.SettingsInteractorImpl
import ru.quarevio.client.features.settings.viewmodel.SettingsViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.ClientNotifications
import server.notifications

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    /**
     * JUnit builds one instance per test method, so each test gets its own server; stop shuts it
     * down after the test.
     */
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val routes = mutableListOf<String>()
    private val tracked = mutableListOf<ClickhouseEvent>()
    private val events = mutableListOf<ViewEvent>()
    /**
     * Each navigation call appends a short tag, so tests assert the exact sequence of screens
     * opened; for example, a toggle with no credential leaves exactly [login].
     */
    private val router = object : Router {
        override fun goBack() { routes += "back" }
        override fun openLogin() { routes += "login" }
        override fun openOrdersEmailInfo() { routes += "ordersEmail" }
        override fun openMarketingEmailInfo() { routes += "marketingEmail" }
        override fun openPhotoViewer(profileId: String, position: Int, urls: List<String>) { routes += "photo" }
    }
    /**
     * Reports transactional notifications on, marketing off and no push token;
     * asNotificationsManager throws, so any use of it fails the test.
     */
    private val bus = object : NotificationsDispatcher {
        override fun asNotificationsManager() = throw UnsupportedOperationException()
        override fun getPushToken(): String? = null
        override fun onEvent(event: AnalyticsEvent) {}
        override fun isTransactionalEnabled() = true
        override fun isMarketingEnabled() = false
    }
    private val errors = ApplicationProvider.getApplicationContext<MainApplication>().errorTracker
    /**
     * The feature toggle answers granted to every check.
     */
    private val interactor = SettingsInteractorImpl(network.client, bus, object : FeatureToggle {
        override fun isGranted() = true
    }, network.credentials)
    private val viewModel = SettingsViewModel(errors, router, interactor, object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) { tracked += event }
    }, ItemsMapper())
    private val client = backend.state.accounts.account(phone = "79005550004", name = "Ivan")

    init {
        // The stored record gives the client an email address and true; the refused-save test
        // removes it and later puts it back.
        backend.state.notifications.clients[client.id] = ClientNotifications("ivan@example.org", true)
        viewModel.eventsObservable.observeForever { events += it }
        // Initialized with no saved state and no credential yet, so tests that need the account
        // call logIn first.
        viewModel.initializeState(null)
    }

    @After
    fun stop() = backend.stop()

    private fun logIn() {
        network.credentials.credential = Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT)
    }

    /**
     * Throws if the view model has not published a state yet.
     */
    private fun state() = viewModel.stateObservable.value!!

    /**
     * Polls for up to 5000 ms, running queued main-looper tasks every 20 ms, until loadingState is
     * None. The last idle flushes tasks posted after the final check. The state is returned even
     * past the deadline, so a timeout surfaces as a failed assertion rather than an exception.
     */
    private fun awaitLoaded(): SettingsScreenState {
        val until = System.currentTimeMillis() + 5000
        while (state().loadingState != ru.quarevio.LoadingState.None && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return state()
    }

    /**
     * Picks the one toggle row for the given subscription; single throws if there is none or more
     * than one.
     */
    private fun toggle(type: SubscriptionType) =
        state().settingsState!!.items.filterIsInstance<SettingsToggleItem>().single { it.subscription == type }

    @Test
    fun pushSwitchWithoutAccountOpensLogin() {
        viewModel.onSubscriptionToggled(SubscriptionType.MARKETING_PUSH, true)
        assertEquals(listOf("login"), routes)
    }

    @Test
    fun refusedEmailSaveRevertsTheSwitchAndOffersRetry() {
        logIn()
        viewModel.loadUserData()
        awaitLoaded()
        assertTrue(toggle(SubscriptionType.ORDER_EMAIL).isEnabled)
        // With the client's record gone, the next email save for this client is refused.
        backend.state.notifications.clients.clear()

        viewModel.onSubscriptionToggled(SubscriptionType.ORDER_EMAIL, true)
        awaitLoaded()
        assertFalse(state().notificationSettings!!.transactionalEmailActive)
        assertFalse(toggle(SubscriptionType.ORDER_EMAIL).isChecked)
        // Exactly one alert must have been emitted, and its action is the retry.
        val banner = events.filterIsInstance<AlertData>().single()

        // Restoring the record before invoking the banner's action lets the retry succeed, which
        // shows that the retry sends the email switch as on again.
        backend.state.notifications.clients[client.id] = ClientNotifications("ivan@example.org", true)
        banner.action!!.invoke()
        awaitLoaded()
        assertTrue(state().notificationSettings!!.transactionalEmailActive)
        assertTrue(backend.state.notifications.clients[client.id]!!.order["email"]!!)
    }
}
