package ru.quarevio.client.modules.accountphone

import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.quarevio.AccountPhoneArgs
import ru.quarevio.AccountPhoneRouter
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.ClickhouseTracker
import ru.quarevio.ErrorReporter
import ru.quarevio.android.view.phone.PhoneView
import ru.quarevio.client.R
import ru.quarevio.client.modules.accountphone.domain.AccountPhoneInteractorImpl
import ru.quarevio.client.modules.accountphone.presentation.AccountPhonePresenter
import ru.quarevio.client.modules.accountphone.presentation.view.AccountPhoneFragment
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.account.internal.AccountRepositoryImpl
import ru.quarevio.shared.account.local.AuthLocalDataSourceImpl
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class AccountPhoneScreenTest {

    private val backend = BackendServer.start()
    private val interactor = AccountPhoneInteractorImpl(
        AccountRepositoryImpl(
            AuthLocalDataSourceImpl(),
            AccountRemoteDataSourceImpl(TestNetwork(backend.url).client),
            object : ErrorReporter { override fun report(error: Throwable?) {} },
        ),
        { "msk" },
    )
    private val pinScreens = mutableListOf<String>()

    @After
    fun stop() = backend.stop()

    private fun open(args: AccountPhoneArgs = AccountPhoneArgs()): AccountPhoneFragment {
        val fragment = AccountPhoneFragment()
        fragment.presenter = AccountPhonePresenter(
            fragment,
            object : AccountPhoneRouter {
                override fun openPinScreen(
                    phone: String, formattedPhone: String, isNewUser: Boolean, isUserExist: Boolean,
                    socialUser: SocialUser?, isVerified: Boolean, source: LkSource, isMySelf: Boolean,
                ) { pinScreens += phone }
                override fun setProgress(show: Boolean) {}
                override fun showCannotLogin(show: Boolean) {}
                override fun back() {}
            },
            interactor,
            args,
            object : AnalyticsTracker { override fun track(event: ClickhouseEvent) {} },
            object : ClickhouseTracker {
                override fun trackEvent(event: app.analytics.events.AnalyticsEvent) {}
                override fun track(event: ClickhouseEvent) {}
            },
            AndroidResourceProvider(RuntimeEnvironment.getApplication()),
            { },
        )
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun AccountPhoneFragment.enter(phone: String) {
        requireView().findViewById<PhoneView>(R.id.et_phone).binding.phoneText.setText(phone)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun AccountPhoneFragment.requestPin() {
        // The button takes one click a moment: the clock moves on past it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        requireView().findViewById<Button>(R.id.btn_request_pin).performClick()
        val until = System.currentTimeMillis() + 10_000
        while (pinScreens.isEmpty() && ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aPhoneGetsAnSmsPinAndThePinScreenOpens() {
        val screen = open()
        screen.enter("+7 900 123-45-67")
        assertTrue(screen.requireView().findViewById<Button>(R.id.btn_request_pin).isEnabled)

        screen.requestPin()

        assertEquals(listOf("+79001234567"), pinScreens)
        assertEquals("79001234567", backend.state.accounts.sms.single().phone)
    }

    @Test
    fun withinTheMinuteTheSameNumberGetsNoSecondSms() {
        open().run { enter("+7 900 123-45-67"); requestPin() }
        pinScreens.clear()

        open().run { enter("+7 900 123-45-67"); requestPin() }

        assertEquals(listOf("+79001234567"), pinScreens)
        assertEquals(1, backend.state.accounts.sms.size)
    }

    @Test
    fun theAccountsOwnNumberIsNotAskedAgain() {
        val screen = open(AccountPhoneArgs(phone = "+79001234567", isNewUser = false, isMySelf = true))
        screen.enter("+7 900 123-45-67")
        assertFalse(screen.requireView().findViewById<Button>(R.id.btn_request_pin).isEnabled)

        screen.requestPin()

        assertTrue(pinScreens.isEmpty())
        assertEquals(screen.getString(R.string.account_phone_number_not_edited), ShadowToast.getTextOfLatestToast())
    }
}
