package ru.quarevio.client.modules.accountphone

import android.os.Looper
import android.view.View
import android.widget.Button
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.quarevio.android.view.phone.PhoneView
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.modules.account.openAccount
import ru.quarevio.client.modules.account.signIn
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.activities.askPin
import ru.quarevio.client.modules.account.texts

/** The phone step as the app opens it on the account screen (the login chooser's phone way: AppActivityTest). */
@RunWith(RobolectricTestRunner::class)
class AccountPhoneScreenTest : AppBackendTest() {

    @After
    fun leaveTheChats() = app.appComponent.chatDependencies().chatApi().disconnect()

    @Test
    fun theAccountsOwnNumberIsNotAskedAgain() {
        // Here the number is stored with a plus, while the backend's SMS log is searched without
        // it.
        app.signIn(backend, "+79002223355")
        val host = openAccount()
        host.findViewById<View>(R.id.view_account_phone).performClick()
        waitFor { host.findViewById<PhoneView>(R.id.et_phone) }
        host.findViewById<PhoneView>(R.id.et_phone).binding.phoneText.setText("+7 900 222-33-55")
        idle()
        // The account's own number, typed in its formatted form, leaves the request button
        // disabled.
        assertFalse(host.findViewById<Button>(R.id.btn_request_pin).isEnabled)

        // Moves the main looper's clock on by a second before the button is pressed anyway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        host.findViewById<Button>(R.id.btn_request_pin).performClick()
        idle()
        assertNull(backend.state.accounts.sms.lastOrNull { it.phone == "79002223355" })
        assertEquals(host.getString(R.string.account_phone_number_not_edited), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNewNumberConfirmedByItsCodeBecomesTheAccountsPhone() {
        val account = app.signIn(backend, "79002223366")
        val host = openAccount()
        host.findViewById<View>(R.id.view_account_phone).performClick()
        waitFor { host.findViewById<PhoneView>(R.id.et_phone) }

        // askPin enters the new number, and the field it returns gets the code from the backend's
        // last SMS to that number.
        askPin(host, "+7 900 222-33-77").setText(backend.state.accounts.sms.last { it.phone == "79002223377" }.pin)

        // takeIf gives the string only once the screen shows it, which ends this waitFor.
        waitFor { "+79002223377".takeIf { it in texts(host.findViewById(android.R.id.content)) } }
        assertEquals("79002223377", account.phone)
    }
}
