/*
 * Robolectric test of LoginActivity opened on its own as a host. With the backend set to ask new
 * accounts for a name, it signs in by phone, fills the name step, and checks that the photo step
 * follows and that both the backend account and the app's session hold the result.
 */
package ru.quarevio.client.modules.activities

import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppBackendTest() {

    /**
     * askForName is backend state that other tests share, so it is reset after every test, whether
     * the test passed or failed.
     */
    @After
    fun namesNotAsked() {
        backend.state.accounts.askForName = false
    }

    @Test
    fun theLoginHostSignsInByPhoneWithTheNameAndOffersThePhotoNext() {
        backend.state.accounts.askForName = true
        // As the city picker opens it.
        val host = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.newIntent(app, false)).setup().get()
        idle()
        host.findViewById<View>(R.id.force_login_phone).performClick()
        idle()
        // askPin types the number, requests a code and returns the code field. The newest SMS for
        // the number's digits supplies the pin that is typed into it.
        askPin(host, "+7 900 333-44-55").setText(backend.state.accounts.sms.last { it.phone == "79003334455" }.pin)

        waitFor { host.findViewById<EditText>(R.id.login_name_et_account_name) }.setText("Oleg")
        host.findViewById<View>(R.id.login_name_save_click_listener).performClick()
        // The photo step's skip view appearing shows that the name was accepted.
        waitFor { host.findViewById<View>(R.id.login_photo_skip) }

        val account = backend.state.accounts.accounts.values.single { it.phone == "79003334455" }
        assertEquals("Oleg", account.name)
        // The session must carry the new account's id.
        assertEquals(account.id, app.userSession.userId)
    }
}
