package ru.quarevio.client.features.settings

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnalyticsTracker
import ru.quarevio.Credential
import ru.quarevio.AnalyticsEvent
import ru.quarevio.NotificationsDispatcher
import ru.quarevio.FeatureToggle
import ru.quarevio.Router
import ru.quarevio.SettingsDependencies
import ru.quarevio.android.view.TextAndSwitcherView
import ru.quarevio.client.R
import ru.quarevio.client.features.settings.data.SubscriptionType
import ru.quarevio.client.features.settings.domain.SettingsInteractorImpl
import ru.quarevio.client.features.settings.view.SettingsFragment
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.ClientNotifications
import server.notifications

/** The settings screen's host: it holds the screen's dependencies, as the app's activity does. */
class SettingsHostActivity : FragmentActivity(), SettingsDependencies {
    internal lateinit var network: TestNetwork
    val routes = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun settingsInteractor(): ru.quarevio.SettingsInteractor = SettingsInteractorImpl(network.client, object : NotificationsDispatcher {
        override fun asNotificationsManager() = throw UnsupportedOperationException()
        override fun getPushToken(): String? = null
        override fun onEvent(event: AnalyticsEvent) {}
        override fun isTransactionalEnabled() = false
        override fun isMarketingEnabled() = false
    }, object : FeatureToggle {
        override fun isGranted() = true
    }, network.credentials)

    override fun settingsRouter() = object : Router {
        override fun goBack() { routes += "back" }
        override fun openLogin() { routes += "login" }
        override fun openOrdersEmailInfo() { routes += "ordersEmail" }
        override fun openMarketingEmailInfo() { routes += "marketingEmail" }
        override fun openPhotoViewer(profileId: String, position: Int, urls: List<String>) { routes += "photo" }
    }

    override fun analyticsTracker() = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) {}
    }

    override fun errorTracker() = ApplicationProvider.getApplicationContext<MainApplication>().errorTracker
}

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val backend = BackendServer.start()

    @After
    fun stop() = backend.stop()

    private fun rows(activity: SettingsHostActivity): List<TextAndSwitcherView> {
        val until = System.currentTimeMillis() + 5000
        fun found() = activity.findViewById<android.view.ViewGroup>(R.id.subscriptions_container)
            ?.let { c -> (0 until c.childCount).map(c::getChildAt).filterIsInstance<TextAndSwitcherView>() }.orEmpty()
        while (found().isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return found()
    }

    private fun row(activity: SettingsHostActivity, type: SubscriptionType) = rows(activity).single { it.tag == type }

    private fun settle() {
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun launch(loggedIn: Boolean): SettingsHostActivity {
        val controller = Robolectric.buildActivity(SettingsHostActivity::class.java)
        val activity = controller.get()
        val client = backend.state.accounts.account(phone = "79005550005", name = "Nina")
        backend.state.notifications.clients[client.id] = ClientNotifications("nina@example.org", true)
        activity.network = TestNetwork(backend.url)
        if (loggedIn) {
            activity.network.credentials.credential =
                Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT)
        }
        controller.setup()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingsFragment(), SettingsFragment.TAG).commitNow()
        return activity
    }

    @Test
    fun clientTurnsOrderEmailOnFromTheSettingsScreen() {
        val activity = launch(loggedIn = true)
        val email = row(activity, SubscriptionType.ORDER_EMAIL)
        assertFalse(email.binding.switcher.isChecked)

        email.binding.switcher.performClick()
        settle()
        assertTrue(backend.state.notifications.clients.values.single().order["email"]!!)
        assertTrue(row(activity, SubscriptionType.ORDER_EMAIL).binding.switcher.isChecked)
    }

    @Test
    fun visitorGetsNoSettingsRowsAndCanGoBack() {
        val activity = launch(loggedIn = false)
        settle()
        assertEquals(0, activity.findViewById<android.view.ViewGroup>(R.id.subscriptions_container).childCount)
        activity.findViewById<android.view.View>(R.id.back_button).performClick()
        assertEquals(listOf("back"), activity.routes)
    }
}
