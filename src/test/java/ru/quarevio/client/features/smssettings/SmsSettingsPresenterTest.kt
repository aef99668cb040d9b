/*
 * Exercises the SMS settings presenter that the app's smsSettingsPresenter factory builds, with a
 * recording SmsView instead of a screen and a router that does nothing. Setup stores a record for
 * the client with chat and order SMS on. It also saves a client token in the app's credential
 * store before the presenter exists. Each test calls load, which runs onStart and waits until the
 * view content is enabled, then changes view fields, calls the presenter and checks both the view
 * and the stored record. A save counts as finished once its analytics line appears in the log
 * under the AnalyticsEvent tag.
 */
package ru.quarevio.client.features.smssettings

import androidx.test.core.app.ApplicationProvider
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import ru.quarevio.Credential
import ru.quarevio.SmsSettingsRouter
import ru.quarevio.SmsSettingsView
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.smsSettingsPresenter
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.ClientNotifications
import server.notifications

/** SMS settings through the presenter and interactor that the app creates, over the backend stand-in (no screen shows them). */
@RunWith(RobolectricTestRunner::class)
class SmsSettingsPresenterTest : AppBackendTest() {
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()
    private val client = backend.state.accounts.account(phone = "79005550701", name = "Vera")
    /**
     * Kept as a reference so tests can set hours before load and read afterwards what the
     * presenter saved; it is also registered as the client's record.
     */
    private val stored = ClientNotifications("vera@example.org", true).also {
        it.chat["sms"] = true
        it.order["sms"] = true
        backend.state.notifications.clients[client.id] = it
    }
    /**
     * Property initializers and init blocks run in declaration order, so this runs after client
     * and stored exist and before view and presenter are created.
     */
    init {
        val token = backend.state.issueToken("CLIENT", client.id).token
        MainApplication.PreferencesCredentialStore(app).save(Credential(token, JwtCredentialType.CLIENT))
    }
    private val view = SmsView()
    private val presenter = app.smsSettingsPresenter(view, object : SmsSettingsRouter {
        override fun navigateBack() {}
    })

    private fun load() {
        presenter.onStart()
        // setContentEnabled(true) marks the load as finished.
        awaitMainUntil { view.enabled }
    }

    /**
     * Waits until some AnalyticsEvent log line starts with the given event name.
     */
    private fun awaitTracked(name: String) = awaitMainUntil { ShadowLog.getLogsForTag("AnalyticsEvent").any { it.msg.startsWith(name) } }

    @Test
    fun `load shows the SMS switch and hours of the backend, and switching saves there`() {
        stored.smsFrom = "09:00"
        stored.smsTo = "21:00"
        load()
        assertTrue(view.isOn)
        assertEquals("09:00", view.from!!.toString("HH:mm"))
        assertEquals("21:00", view.till!!.toString("HH:mm"))

        // The view is set off first, as a real switch already shows its new position when the
        // presenter is told.
        view.isOn = false
        presenter.onSmsSwitchChanged(false)
        awaitTracked("sms_allowed_changed")
        assertEquals(false, view.savedOn)
        // Switching off clears both the chat and the order SMS flags.
        assertFalse(stored.chat["sms"]!! || stored.order["sms"]!!)
    }

    @Test
    fun `a refused SMS switch is turned back with a snackbar, and changed hours are saved on leaving`() {
        stored.smsFrom = "09:00"
        stored.smsTo = "21:00"
        load()
        // Without the client's record, the next save is refused.
        backend.state.notifications.clients.clear()

        view.isOn = false
        presenter.onSmsSwitchChanged(false)
        awaitMainUntil { view.snackbar != null }
        // After the failure, the presenter turns the switch back on.
        assertTrue(view.isOn)
        assertEquals(R.string.sms_settings_error_saving_changes, view.snackbar)

        // Putting the same record back lets the later hour change reach the backend; onStop reads
        // the hours from the view.
        backend.state.notifications.clients[client.id] = stored
        view.till = time(22)
        presenter.onStop()
        awaitTracked("sms_intervals_changed")
        // From stays 09:00, and till becomes 22:00 from time(22).
        assertEquals("09:00" to "22:00", stored.smsFrom to stored.smsTo)
    }

    @Test
    fun `after a refused save the SMS switch can be tapped again`() {
        load()
        backend.state.notifications.clients.clear()

        view.isOn = false
        presenter.onSmsSwitchChanged(false)
        // The switch stops taking taps while the save is pending and takes them again once the
        // failure is shown.
        assertFalse(view.switchTakesTaps)
        awaitMainUntil { view.snackbar != null }
        assertTrue(view.switchTakesTaps)
    }

    @Test
    fun `hours saved after a load without hours do not crash the screen`() {
        load()
        // No hours were stored, so the view starts with from as null.
        assertNull(view.from)
        view.from = time(8)
        view.till = time(20)
        presenter.onStop()
        awaitTracked("sms_intervals_changed")
        assertEquals("08:00" to "20:00", stored.smsFrom to stored.smsTo)
        // Neither showError nor showErrorMessage was called.
        assertFalse(view.errorShown)
    }

    /**
     * Only the hour matters; for example, time(8) formats with "HH:mm" as 08:00.
     */
    private fun time(hour: Int) = DateTime(2026, 1, 1, hour, 0)

    /**
     * Records each presenter call in a field; getSelectedSmsFrom and getSelectedSmsTill hand back
     * whatever the test put in from and till.
     */
    private class SmsView : SmsSettingsView {
        var from: DateTime? = null
        var till: DateTime? = null
        var isOn = false
        var savedOn: Boolean? = null
        var enabled = false
        var switchTakesTaps = true
        var snackbar: Int? = null
        var errorShown = false
        override fun getSelectedSmsFrom() = from
        override fun getSelectedSmsTill() = till
        override fun setLoading(loading: Boolean) {}
        override fun setContentEnabled(enabled: Boolean) { this.enabled = enabled }
        override fun setSwitchEnabled(enabled: Boolean) { switchTakesTaps = enabled }
        override fun setSmsOn(isOn: Boolean) { this.isOn = isOn }
        override fun setSmsOnSaved(isOn: Boolean) { savedOn = isOn }
        override fun setSmsFrom(time: DateTime?) { from = time }
        override fun setSmsTill(time: DateTime?) { till = time }
        override fun hideIntervals() {}
        // Both error callbacks set the same flag, so errorShown means either one was called.
        override fun showError(message: String) { errorShown = true }
        override fun showErrorMessage(message: Int) { errorShown = true }
        // Only the message id is kept; the action is dropped.
        override fun showSnackbar(message: Int, action: () -> Unit) { snackbar = message }
    }
}
