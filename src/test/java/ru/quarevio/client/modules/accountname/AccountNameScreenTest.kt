/*
 * Checks that the name editor opened from the account screen sends only what changed: first a new
 * name alone, then a chosen gender alone, with each save closing the editor. openName taps the
 * name row and waits for the field to appear. closed tells when that field has left the screen.
 */
package ru.quarevio.client.modules.accountname

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.modules.account.click
import ru.quarevio.client.modules.account.content
import ru.quarevio.client.modules.account.openAccount
import ru.quarevio.client.modules.account.signIn
import ru.quarevio.client.modules.account.waitFor

/** The name screen as the account screen opens it, saving through the app's editor on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountNameScreenTest : AppBackendTest() {
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()

    @After
    fun leaveTheChats() = app.appComponent.chatDependencies().chatApi().disconnect()

    private fun openName(host: AppCompatActivity): EditText {
        host.click(R.id.view_account_name)
        waitFor { host.content().findViewById<EditText>(R.id.et_account_name) != null }
        return host.content().findViewById(R.id.et_account_name)
    }

    private fun closed(host: AppCompatActivity) = host.content().findViewById<View>(R.id.et_account_name) == null

    @Test
    fun onlyTheChangedNameOrTheChosenGenderIsSent() {
        val account = app.signIn(backend, "79005550301")
        val host = openAccount()

        val name = openName(host)
        // With nothing changed, save starts disabled.
        assertFalse(host.content().findViewById<View>(R.id.btn_save).isEnabled)
        name.setText("Maria")
        host.click(R.id.btn_save)
        // Polls the backend name and the closed editor together.
        waitFor { account.name == "Maria" && closed(host) }
        // The first save set no gender on the backend account.
        assertNull(account.data["gender"])

        openName(host)
        // After reopening, only the male radio is set; the backend gains the gender and keeps
        // Maria as the name.
        host.content().findViewById<RadioButton>(R.id.rb_male).isChecked = true
        host.click(R.id.btn_save)
        waitFor { account.data["gender"] == "male" && closed(host) }
        assertEquals("Maria", account.name)
    }
}
