package ru.quarevio.client.modules.accountemail

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.AccountEmailInteractor
import ru.quarevio.AccountEmailModel
import ru.quarevio.AccountEmailParams
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ClickhouseTracker
import ru.quarevio.client.R
import ru.quarevio.client.modules.accountemail.presentation.AccountEmailPresenter
import ru.quarevio.client.modules.accountemail.presentation.view.AccountEmailFragment
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

@RunWith(RobolectricTestRunner::class)
class AccountEmailScreenTest {

    private val sent = mutableListOf<String>()
    private var closed = false
    private val fragment = AccountEmailFragment()
    private val presenter = AccountEmailPresenter(
        fragment,
        object : AccountEmailModel { override fun back() { closed = true } },
        object : AccountEmailInteractor { override fun updateEmail(email: String) { sent += email } },
        AccountEmailParams("old@mail.example"),
        object : AnalyticsTracker { override fun track(event: ClickhouseEvent) {} },
        object : ClickhouseTracker {
            override fun trackEvent(event: app.analytics.events.AnalyticsEvent) {}
            override fun track(event: ClickhouseEvent) {}
        },
        { },
    )

    private fun open(): android.view.View {
        fragment.presenter = presenter
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        presenter.onViewCreated()
        return fragment.requireView()
    }

    @Test
    fun aNewAddressIsSentAndItsConfirmationShown() {
        val root = open()
        val field = root.findViewById<EditText>(R.id.et_email)
        val submit = root.findViewById<Button>(R.id.btn_submit)
        assertEquals("old@mail.example", field.text.toString())
        assertFalse(submit.isEnabled)

        field.setText("new@mail.example")
        assertTrue(submit.isEnabled)
        submit.performClick()
        assertEquals(listOf("new@mail.example"), sent)

        presenter.onEmailUpdated("new@mail.example")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.btn_black).performClick()
        assertTrue(closed)
    }

    @Test
    fun theSameOrAMalformedAddressCannotBeSubmitted() {
        val root = open()
        val field = root.findViewById<EditText>(R.id.et_email)
        val submit = root.findViewById<Button>(R.id.btn_submit)
        for (text in listOf("new@", "old@mail.example")) {
            field.setText(text)
            assertFalse(text, submit.isEnabled)
        }
    }

    @Test
    fun aRefusedAddressShowsItsErrorAndEndsLoading() {
        open()
        presenter.onSubmitEmail("taken@mail.example")
        assertEquals(1, fragment.childFragmentManager.fragments.size)
        presenter.onEditFailure(AccountError.EMAIL_REGISTERED)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.childFragmentManager.fragments.isEmpty())
        assertEquals(
            fragment.getString(R.string.user_account_error_email_already_registered),
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
        )
    }
}
