/*
 * Exercises the enter-name, e-mail, phone and SMS presenters built by one EnterAccountSteps, with
 * small view classes that record only what the tests assert. The name and e-mail tests check that
 * form rules keep saving disabled or refused, and that an accepted value reaches both the backend
 * account and the session. The phone and SMS tests go through askCode, which refuses the unedited
 * default number and requests a code for a new one. A right code signs in; a wrong one leaves the
 * user signed out. The last test keeps a countdown in PreferencesTimerStorage so the phone step
 * opens the code step without a request, and only the resend sends a code.
 */
package ru.quarevio.client.features.auth

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.EmailEntrySource
import ru.quarevio.EnterEmailParams
import ru.quarevio.EnterEmailView
import ru.quarevio.EnterNameParams
import ru.quarevio.EnterNameView
import ru.quarevio.EnterPhoneConfig
import ru.quarevio.EnterSmsView
import ru.quarevio.NameEntrySource
import ru.quarevio.PhoneScreenMode
import ru.quarevio.PhoneView
import ru.quarevio.PinState
import ru.quarevio.SmsSource
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.EnterAccountSteps
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesTimerStorage
import ru.quarevio.client.R
import ru.quarevio.client.features.entersms.presentation.EnterSmsPresenter
import ru.quarevio.client.modules.account.signIn
import ru.quarevio.client.modules.account.waitFor
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.LkSource

/**
 * The account's enter-name, e-mail, phone and SMS code steps through the presenters and interactors that the app's
 * [EnterAccountSteps] makes, on the backend stand-in (their views are not in the app).
 */
@RunWith(RobolectricTestRunner::class)
class EnterAccountDataPresentersTest : AppBackendTest() {
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()
    /**
     * A single steps object per test; every presenter it makes works on the same application,
     * session and preferences.
     */
    private val steps = EnterAccountSteps(app)
    /**
     * Completion callbacks append "done", "back" or "signedIn". The tests compare the whole list,
     * so each callback must fire exactly once.
     */
    private val calls = mutableListOf<String>()

    /**
     * Runs every task currently posted to the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `a name with a digit is refused on the form, a valid one is saved on the backend`() {
        // Signs the app in as a fresh backend account and returns it, so its saved fields can be
        // checked afterwards.
        val account = app.signIn(backend, "79005550301")
        val view = NameView()
        val presenter = steps.namePresenter(view, EnterNameParams("Al", NameEntrySource.Profile())) { calls += "done" }
        presenter.onStart()
        // The initial name "Al" does not enable saving before anything is changed.
        assertFalse(view.canSave)

        presenter.onNameChanged("Al1")
        presenter.onSaveClicked()
        // The error is shown and progress never turned on, so the digit is refused without any
        // request.
        assertEquals(R.string.enter_name_error_wrong_name, view.error)
        assertFalse(view.busy)

        presenter.onNameChanged("Alex")
        assertTrue(view.canSave)
        presenter.onSaveClicked()
        assertTrue(view.busy)
        // Progress goes off when the backend answers; by then both the backend account and the
        // session user hold the new name.
        waitFor { !view.busy }
        assertEquals("Alex", account.name)
        assertEquals("Alex", app.userSession.user?.name)
        assertEquals(listOf("done"), calls)
    }

    @Test
    fun `an e-mail is submitted only when well formed and changed, and the saved one is the backend's`() {
        val account = app.signIn(backend, "79005550302", email = "old@mail.ru")
        val view = EmailView()
        val presenter = steps.emailPresenter(view,
            EnterEmailParams("old@mail.ru", EmailEntrySource.Profile(FromSection.PAGE_EMAIL_CONFIRM, "E-mail"))) { calls += "back" }
        presenter.onStart()
        // The profile entry source makes the field editable and shows the title it was given.
        assertTrue(view.editable)
        assertEquals("E-mail", view.shownTitle)

        presenter.onEmailChanged("x@y.travel")
        assertFalse(view.canSubmit)
        // A well-formed address equal to the current one still keeps submit disabled.
        presenter.onEmailChanged("old@mail.ru")
        assertFalse(view.canSubmit)
        presenter.onEmailChanged("new@mail.ru")
        assertTrue(view.canSubmit)

        presenter.onSubmitButtonClick()
        assertTrue(view.busy)
        waitFor { !view.busy }
        // The backend account's data map now holds the new address under "email".
        assertEquals("new@mail.ru", account.data["email"])
        assertEquals(listOf("back"), calls)
    }

    @Test
    fun `the phone step refuses the unedited number, a code asked for a new one reaches the backend and signs in`() {
        val sms = SmsView()
        val presenter = askCode("79005554433", sms)
        // The SMS step shows the raw number formatted as "+7 900 555-44-33".
        assertEquals("+7 900 555-44-33", sms.shownPhone)
        waitFor { sms.timerTexts.isNotEmpty() }
        // The first timer text must look like 0:50 to 0:59; the first argument prints the actual
        // text if the match fails.
        assertTrue(sms.timerTexts.first(), sms.timerTexts.first().matches(Regex("0:5\\d")))
        assertFalse(sms.canResend)

        // Uses the pin the backend generated for the latest SMS sent to this phone.
        presenter.onPinInput(backend.state.accounts.sms.last { it.phone == "79005554433" }.pin)
        assertTrue(sms.busy)
        waitFor { !sms.busy }
        assertEquals(listOf("signedIn"), calls)
        assertEquals(backend.state.accounts.account(phone = "79005554433").id, app.userSession.user?.id)
        presenter.onStop()
    }

    @Test
    fun `a wrong code is refused by the backend and leaves the client signed out`() {
        val sms = SmsView()
        val presenter = askCode("79005554434", sms)
        val pin = backend.state.accounts.sms.last { it.phone == "79005554434" }.pin
        // Picks a pin sure to differ from the real one: "0000", or "1111" when the real pin is
        // "0000".
        presenter.onPinInput(if (pin == "0000") "1111" else "0000")
        waitFor { !sms.busy }
        assertTrue(calls.isEmpty())
        assertNull(app.userSession.user)
        // Resend stays disabled after the wrong code, since the countdown is still running.
        assertFalse(sms.canResend)
        presenter.onStop()
    }

    @Test
    fun `a countdown kept from an earlier request takes the phone step on to the code step, whose resend once it ends sends a code that signs in`() {
        // Stores a countdown entry for this phone that starts now, as if a code had been asked for
        // before.
        PreferencesTimerStorage(app).save("79005554435", 2, System.currentTimeMillis())
        var opened: String? = null
        val phoneStep = steps.phonePresenter(PhoneViewStub(), EnterPhoneConfig("", PhoneScreenMode.Lk(LkSource.MY_PROFILE, false))) {
            opened = it
        }
        phoneStep.onStart()
        phoneStep.onPhoneTextChanged("79005554435", "+7 900 555-44-35", true)
        idle()
        phoneStep.onRequestPinClicked()
        // With the kept countdown, the phone step opens the code step at once; the SMS check below
        // shows no code was requested.
        assertEquals("79005554435", opened)
        phoneStep.onStop()

        val sms = SmsView()
        val presenter = steps.smsPresenter(sms, PinState("79005554435", SmsSource.Lk(LkSource.MY_PROFILE))) { calls += "signedIn" }
        presenter.onStart()
        // Waits for the kept countdown to run out; resend is then enabled and the timer reads
        // 0:00.
        waitFor { sms.canResend }
        assertEquals("0:00", sms.timerTexts.last())
        assertTrue(backend.state.accounts.sms.none { it.phone == "79005554435" })

        // Resend disables itself at once and starts a new countdown, whose texts follow the 0:00
        // one.
        presenter.onResendPin()
        assertFalse(sms.canResend)
        waitFor { sms.timerTexts.size > 2 }
        assertFalse(sms.canResend)
        // single() checks that exactly one code was sent for this phone, the one the resend asked
        // for.
        presenter.onPinInput(backend.state.accounts.sms.single { it.phone == "79005554435" }.pin)
        waitFor { !sms.busy }
        assertEquals(listOf("signedIn"), calls)
        presenter.onStop()
    }

    /** Asks the phone step for a code for [phone] (after refusing the default number) and opens the SMS step it leads to. */
    private fun askCode(phone: String, sms: SmsView): EnterSmsPresenter {
        val view = PhoneViewStub()
        var opened: String? = null
        // The config's "79001112233" is the default number; entering it again counts as not
        // edited.
        val presenter = steps.phonePresenter(view, EnterPhoneConfig("79001112233", PhoneScreenMode.Lk(LkSource.MY_PROFILE, false))) {
            opened = it
        }
        presenter.onStart()
        // The title is set asynchronously after onStart, so the test waits for it.
        waitFor { view.shownTitle != null }
        assertEquals("Enter phone", view.shownTitle)

        presenter.onPhoneTextChanged("79001112233", "+7 900 111-22-33", true)
        // Idling lets the text change be processed before the click reads it.
        idle()
        presenter.onRequestPinClicked()
        // The unedited number is refused with this error instead of requesting a code.
        assertEquals(R.string.enter_phone_number_not_edited, view.error)

        // The raw number is also passed as the formatted text here.
        presenter.onPhoneTextChanged(phone, phone, true)
        idle()
        presenter.onRequestPinClicked()
        assertTrue(view.busy)
        // The step calls back with the phone once the backend has accepted the request, and
        // progress is off by then.
        waitFor { opened != null }
        assertEquals(phone, opened)
        assertFalse(view.busy)
        assertTrue(backend.state.accounts.sms.any { it.phone == phone })
        // The phone presenter is stopped before the SMS step starts.
        presenter.onStop()

        val smsPresenter = steps.smsPresenter(sms, PinState(phone, SmsSource.Lk(LkSource.MY_PROFILE))) { calls += "signedIn" }
        smsPresenter.onStart()
        return smsPresenter
    }

    private class NameView : EnterNameView {
        var canSave = false
        var busy = false
        var error: Int? = null
        override fun setTitle(title: String?) {}
        override fun setName(name: String) {}
        override fun setNameEditable(editable: Boolean) {}
        override fun showForm() {}
        override fun setSaveEnabled(enabled: Boolean) { canSave = enabled }
        override fun showError(message: Int) { error = message }
        override fun clearErrors() { error = null }
        override fun setProgressVisible(visible: Boolean) { busy = visible }
    }

    private class EmailView : EnterEmailView {
        var shownTitle: String? = null
        var editable = false
        var canSubmit = false
        var busy = false
        override fun setTitle(title: String?) { shownTitle = title }
        override fun setEmail(email: String) {}
        override fun setEmailEditable(editable: Boolean) { this.editable = editable }
        override fun showForm() {}
        override fun setSubmitEnabled(enabled: Boolean) { canSubmit = enabled }
        override fun clearErrors() {}
        override fun setProgressVisible(visible: Boolean) { busy = visible }
    }

    private class PhoneViewStub : PhoneView {
        var shownTitle: String? = null
        var busy = false
        var error: Int? = null
        override fun setTitle(title: String) { shownTitle = title }
        override fun setBackVisible(visible: Boolean) {}
        override fun showLegalText(text: CharSequence, onClick: () -> Unit) {}
        override fun setFormattedPhone(phone: String) {}
        override fun setSubmitEnabled(enabled: Boolean) {}
        override fun setProgress(visible: Boolean) { busy = visible }
        override fun showTimer(text: String) {}
        override fun resetTimer() {}
        override fun showError(message: Int) { error = message }
        override fun clearErrors() { error = null }
    }

    private class SmsView : EnterSmsView {
        /**
         * Keeps every timer text in order, so tests can look at the first, the last and how many
         * were shown.
         */
        val timerTexts = mutableListOf<String>()
        var canResend = false
        var busy = false
        var shownPhone: String? = null
        override fun setTitle(title: String) {}
        override fun setPhone(phone: String) { shownPhone = phone }
        override fun clearPinInput() {}
        override fun fillPin(pin: String) {}
        override fun setTimerText(text: String) { timerTexts += text }
        override fun setResendEnabled(enabled: Boolean) { canResend = enabled }
        override fun setPinInvalid(invalid: Boolean) {}
        override fun showAutoPinSet() {}
        override fun setProgressVisible(visible: Boolean) { busy = visible }
        override fun showErrorTitle(title: Int) {}
        override fun hideKeyboard() {}
    }
}
