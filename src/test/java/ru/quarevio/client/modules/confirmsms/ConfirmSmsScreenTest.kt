package ru.quarevio.client.modules.confirmsms

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ClickhouseTracker
import ru.quarevio.ConfirmSmsArguments
import ru.quarevio.ConfirmSmsRouter
import ru.quarevio.ConfirmSmsViewModel
import ru.quarevio.ErrorReporter
import ru.quarevio.client.R
import ru.quarevio.client.modules.accountphone.domain.AccountPhoneInteractorImpl
import ru.quarevio.client.modules.confirmsms.domain.AuthInteractorImpl
import ru.quarevio.client.modules.confirmsms.presentation.ConfirmSmsPresenter
import ru.quarevio.client.modules.confirmsms.presentation.view.ConfirmSmsFragment
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.account.internal.AccountRepositoryImpl
import ru.quarevio.shared.account.local.AuthLocalDataSourceImpl
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class ConfirmSmsScreenTest {

    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val repository = AccountRepositoryImpl(
        AuthLocalDataSourceImpl(),
        AccountRemoteDataSourceImpl(network.client),
        object : ErrorReporter { override fun report(error: Throwable?) {} },
    )
    private var now = 1_000_000L
    private val phone = AccountPhoneInteractorImpl(repository, { "msk" }, { now })
    private var loggedIn = false

    @After
    fun stop() = backend.stop()

    /** The phone screen's step: a PIN is sent to the number, and its countdown runs. */
    private fun pinSent(): String = runBlocking {
        assertTrue(phone.requestPin("+79001234567", true, false).isSuccess)
        phone.startTimer("+79001234567", 60)?.cancel()
        backend.state.accounts.sms.last().pin
    }

    private fun open(): ConfirmSmsFragment {
        val fragment = ConfirmSmsFragment()
        fragment.viewModel = ConfirmSmsViewModel()
        fragment.presenter = ConfirmSmsPresenter(
            fragment,
            object : ConfirmSmsRouter {
                override fun exit() {}
                override fun openCannotLogin(show: Boolean) {}
                override fun finishAuth() { loggedIn = true }
                override fun openRegistration(phone: String, pin: String, socialUser: SocialUser?, isTwoFactor: Boolean, lkSource: LkSource, fromProfile: Boolean) {}
                override fun onPhoneChanged() {}
            },
            AuthInteractorImpl(repository, phone, network.credentials),
            ConfirmSmsArguments("+79001234567", "+7 900 123-45-67"),
            object : AnalyticsTracker { override fun track(event: ClickhouseEvent) {} },
            object : ClickhouseTracker {
                override fun trackEvent(event: app.analytics.events.AnalyticsEvent) {}
                override fun track(event: ClickhouseEvent) {}
            },
            { },
        )
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun ConfirmSmsFragment.enter(pin: String) {
        requireView().findViewById<EditText>(R.id.et_pin_code).setText(pin)
        val until = System.currentTimeMillis() + 10_000
        while (!loggedIn && ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theSmsPinLogsIn() {
        val pin = pinSent()

        open().enter(pin)

        assertTrue(loggedIn)
        val userId = backend.state.findToken(network.credentials.credential!!.token)!!.userId
        assertEquals("79001234567", backend.state.accounts.accounts[userId]!!.phone)
    }

    @Test
    fun aWrongPinIsRefusedUntilTheCodeIsEdited() {
        val pin = pinSent()
        val screen = open()

        screen.enter(if (pin == "0000") "1111" else "0000")

        assertFalse(loggedIn)
        assertNull(network.credentials.credential?.let { backend.state.findToken(it.token)?.userId })
        assertEquals(screen.getString(R.string.user_account_error_pin_invalid), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id.send_button).visibility)
    }

    @Test
    fun aNewCodeCanBeAskedForOnlyAfterTheMinute() {
        pinSent()
        val again = open().requireView().findViewById<TextView>(R.id.send_again)
        idleUntil { again.text.isNotEmpty() }
        assertFalse(again.isEnabled)

        now += 61_000
        idleUntil { again.isEnabled }
        again.performClick()
        idleUntil { backend.state.accounts.sms.size == 2 }

        assertEquals(2, backend.state.accounts.sms.size)
        assertFalse(again.isEnabled)
    }
}
