/*
 * Robolectric test of the SMS code step, reached as the app reaches it: pinScreen goes through the
 * login chooser's phone button and askPin. After a wrong code, it checks that the send button
 * stays hidden until the field is edited. It then checks that asking for a new code within the
 * minute sends no second SMS, counted in the backend's records.
 */
package ru.quarevio.client.modules.confirmsms

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.activities.askPin

@RunWith(RobolectricTestRunner::class)
class ConfirmSmsScreenTest : AppBackendTest() {

    /** The SMS code screen as the app opens it: the login chooser's phone way, a code asked for [phone]. */
    private fun pinScreen(phone: String): AppActivity {
        val activity = open()
        activity.goToLoginScreen()
        idle()
        activity.findViewById<View>(R.id.login_chooser_phone_button).performClick()
        idle()
        askPin(activity, phone)
        return activity
    }

    @Test
    fun aWrongCodeHidesSendUntilTheCodeIsEditedAndNoNewCodeIsOfferedWithinTheMinute() {
        val activity = pinScreen("+7 900 111-22-33")
        val pin = backend.state.accounts.sms.last { it.phone == "79001112233" }.pin
        val code = activity.findViewById<EditText>(R.id.et_pin_code)
        val send = activity.findViewById<View>(R.id.send_button)

        // Types a code sure to differ from the real one: 1111 if the pin is 0000, otherwise 0000.
        code.setText(if (pin == "0000") "1111" else "0000")
        waitFor { ShadowToast.getTextOfLatestToast() }
        assertEquals(View.GONE, send.visibility)
        // Any edit to the field brings the send button back.
        code.setText("1")
        idle()
        assertEquals(View.VISIBLE, send.visibility)

        val again = activity.findViewById<TextView>(R.id.send_again)
        // Send-again is disabled right after the first code. Clicking it anyway must leave the
        // backend with a single SMS for the number.
        assertFalse(again.isEnabled)
        again.performClick()
        idle()
        assertEquals(1, backend.state.accounts.sms.count { it.phone == "79001112233" })
    }
}
