/*
 * Takes a new client's login through the name step in two ways: by phone with an SMS pin, and by
 * VK sign-in. The backend's askForName is set so that the name screen appears. chooser() sets the
 * flag and opens the login screen, and the @After resets it. name(), submit() and shows() read the
 * name field, tap the save view and wait for a message among the screen's texts. Each test checks
 * that a bad entry shows its error and leaves the backend account's name and the session's user id
 * unset, and that a good entry reaches MainFragment with the data saved.
 */
package ru.quarevio.client.modules.loginname

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.modules.account.content
import ru.quarevio.client.modules.account.texts
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.activities.answerVkSignIn
import ru.quarevio.client.modules.activities.askPin
import ru.quarevio.client.modules.main.presentation.view.MainFragment

/** The name step of a new client's login, as the login chooser opens it when the backend asks for the name. */
@RunWith(RobolectricTestRunner::class)
class LoginNameScreenTest : AppBackendTest() {

    @After
    fun namesNotAsked() {
        // Resets the flag after each test, so later tests get no name step.
        backend.state.accounts.askForName = false
    }

    private fun chooser(): AppActivity {
        // Set before opening, so the login flow started below meets the name step.
        backend.state.accounts.askForName = true
        return open().also {
            it.goToLoginScreen()
            idle()
        }
    }

    private fun AppActivity.name() = findViewById<EditText>(R.id.login_name_et_account_name)

    private fun AppActivity.submit() = findViewById<View>(R.id.login_name_save_click_listener).performClick()

    /**
     * takeIf gives true only once the message's string is among the texts of the current content;
     * until then it gives null, and waitFor keeps polling.
     */
    private fun AppActivity.shows(message: Int) = waitFor { true.takeIf { getString(message) in texts(content()) } }

    @Test
    fun aPhoneClientsNameIsCheckedBeforeItIsSentAndTheBackendsRefusalShows() {
        val activity = chooser()
        activity.findViewById<View>(R.id.login_chooser_phone_button).performClick()
        idle()
        // askPin enters the formatted phone and returns the pin field. The pin is the last SMS the
        // backend recorded for the digits-only number "79007654331".
        askPin(activity, "+7 900 765-43-31").setText(backend.state.accounts.sms.last { it.phone == "79007654331" }.pin)
        val name = waitFor { activity.name() }
        // single() requires that the backend holds exactly one account with this phone, which is
        // the one the login created.
        val account = backend.state.accounts.accounts.values.single { it.phone == "79007654331" }
        // The phone way asks no e-mail.
        assertFalse(activity.findViewById<View>(R.id.login_name_et_account_email).isShown)

        name.setText("Anna2")
        // With a digit in it, "Anna2" leaves the submit button disabled, yet a tap on the save
        // view still shows the wrong-name error.
        assertFalse(activity.findViewById<View>(R.id.login_name_btn_submit).isEnabled)
        activity.submit()
        activity.shows(R.string.user_account_error_wrong_name)

        // Two letters with a space pass the screen; the backend trims the name and refuses it.
        name.setText("A ")
        activity.submit()
        activity.shows(R.string.user_account_error_default_auth_error)
        // After the refusal, nothing is saved and no session has started.
        assertNull(account.name)
        assertNull(app.userSession.userId)

        name.setText("Anna")
        // The gender is chosen before the accepted submit.
        activity.findViewById<RadioButton>(R.id.login_name_rb_female).isChecked = true
        activity.submit()
        waitFor { activity.currentFragment as? MainFragment }
        assertEquals("Anna", account.name)
        assertEquals(account.id, app.userSession.userId)
    }

    @Test
    fun aNetworksNewClientGivesAnEmailThatIsCheckedThenSavedTrimmedWithTheName() {
        // The account exists in the backend under "vk:olga" before the client signs in.
        val account = backend.state.accounts.account(social = "vk:olga")
        val activity = chooser()
        activity.findViewById<View>(R.id.login_chooser_vk_button).performClick()
        // Plays VK's answer to the activity with the sign-in result the backend gives for "olga".
        answerVkSignIn(activity, "olga", backend.state.accounts.signIn("vk", "olga"))
        val name = waitFor { activity.name() }
        val email = activity.findViewById<EditText>(R.id.login_name_et_account_email)
        assertTrue(email.isShown)

        name.setText("Olga")
        email.setText("not-an-email")
        activity.submit()
        activity.shows(R.string.user_account_error_wrong_email)
        assertNull(account.name)

        // Surrounding spaces pass the check, and the address is saved without them.
        email.setText(" olga@example.org ")
        activity.submit()
        waitFor { activity.currentFragment as? MainFragment }
        assertEquals("Olga", account.name)
        assertEquals("olga@example.org", account.data["email"])
        assertEquals(account.id, app.userSession.userId)
    }
}
