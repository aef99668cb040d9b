package ru.quarevio.client.modules.accountemail

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.modules.account.click
import ru.quarevio.client.modules.account.content
import ru.quarevio.client.modules.account.openAccount
import ru.quarevio.client.modules.account.signIn
import ru.quarevio.client.modules.account.waitFor
import ru.quarevio.client.modules.accountemail.presentation.view.AccountEmailFragment
import server.Account

/** The e-mail screen as the account screen opens it, saving through the app's e-mail interactor on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountEmailScreenTest : AppBackendTest() {
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()

    @After
    fun leaveTheChats() = app.appComponent.chatDependencies().chatApi().disconnect()

    private fun open(phone: String): Pair<Account, AppCompatActivity> {
        // The old address includes the phone, so each test has its own address, and the
        // same-address case can spell it out.
        val account = app.signIn(backend, phone, email = "old.$phone@mail.example")
        val host = openAccount()
        host.click(R.id.account_email_view)
        waitFor { host.content().findViewById<EditText>(R.id.et_email) != null }
        return account to host
    }

    /**
     * single throws unless exactly one e-mail fragment is attached.
     */
    private fun AppCompatActivity.screen() = supportFragmentManager.fragments.filterIsInstance<AccountEmailFragment>().single()

    @Test
    fun aNewAddressIsSentAndItsConfirmationShown() {
        val (account, host) = open("79005550201")
        val field = host.content().findViewById<EditText>(R.id.et_email)
        val submit = host.content().findViewById<Button>(R.id.btn_submit)
        assertEquals("old.79005550201@mail.example", field.text.toString())
        // The field starts with the old address, and submit stays disabled until the text differs
        // from it.
        assertFalse(submit.isEnabled)

        field.setText("new@mail.example")
        assertTrue(submit.isEnabled)
        submit.performClick()
        waitFor { account.data["email"] == "new@mail.example" }

        // After the save a dialog with a btn_black button appears; pressing it must close the
        // e-mail screen.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btn_black) != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_black).performClick()
        waitFor { host.content().findViewById<EditText>(R.id.et_email) == null }
    }

    @Test
    fun theSameOrAMalformedAddressCannotBeSubmitted() {
        val (_, host) = open("79005550202")
        val field = host.content().findViewById<EditText>(R.id.et_email)
        val submit = host.content().findViewById<Button>(R.id.btn_submit)
        // Neither an address cut off after the at sign nor the unchanged old one may enable
        // submit; the text is the failure message.
        for (text in listOf("new@", "old.79005550202@mail.example")) {
            field.setText(text)
            assertFalse(text, submit.isEnabled)
        }
    }

    @Test
    fun aRefusedAddressShowsItsErrorAndEndsLoading() {
        // Another account already holds this address, so the backend refuses it for the signed-in
        // client.
        backend.state.accounts.account(phone = "79005550299").data["email"] = "taken@mail.example"
        val (account, host) = open("79005550203")
        host.content().findViewById<EditText>(R.id.et_email).setText("taken@mail.example")
        host.content().findViewById<Button>(R.id.btn_submit).performClick()
        // Right after the click the screen holds exactly one child fragment, which must be gone
        // once the refusal returns.
        assertEquals(1, host.screen().childFragmentManager.fragments.size)

        waitFor { host.screen().childFragmentManager.fragments.isEmpty() }
        assertEquals(host.getString(R.string.user_account_error_email_already_registered), ShadowToast.getTextOfLatestToast())
        // The refusal shows the already-registered toast and leaves the backend address as it was.
        assertEquals("old.79005550203@mail.example", account.data["email"])
    }
}
