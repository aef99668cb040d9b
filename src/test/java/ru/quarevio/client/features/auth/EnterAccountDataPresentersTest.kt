package ru.quarevio.client.features.auth

import ru.quarevio.client.repositories.countdowntimer.internal.CountdownTimerRepositoryImpl
import ru.quarevio.client.features.entersms.domain.SmsTimerInteractor
import ru.quarevio.client.PreferencesTimerStorage
import kotlinx.coroutines.runBlocking
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.channels.ReceiveChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AuthRouter
import ru.quarevio.EmailEntrySource
import ru.quarevio.EnterEmailInteractor
import ru.quarevio.EnterEmailParams
import ru.quarevio.EnterEmailView
import ru.quarevio.EnterNameInteractor
import ru.quarevio.EnterNameParams
import ru.quarevio.EnterNameView
import ru.quarevio.EnterPhoneConfig
import ru.quarevio.EnterSmsView
import ru.quarevio.EnterSmsViewState
import ru.quarevio.ErrorHandler
import ru.quarevio.LegalLinks
import ru.quarevio.NameEntrySource
import ru.quarevio.PhoneRepository
import ru.quarevio.PhoneScreenMode
import ru.quarevio.PhoneView
import ru.quarevio.PinActions
import ru.quarevio.PinState
import ru.quarevio.SmsInteractor
import ru.quarevio.TimerState
import ru.quarevio.TimerStorage
import ru.quarevio.SmsSource
import ru.quarevio.client.R
import ru.quarevio.client.features.enteremail.presentation.EnterEmailPresenter
import ru.quarevio.client.features.entername.presentation.EnterNamePresenter
import ru.quarevio.client.features.enterphone.presentation.EnterPhonePresenter
import ru.quarevio.client.features.entersms.presentation.EnterSmsPresenter
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorType

/** The account's enter-name, e-mail, phone and SMS code screens through their presenters (their views are not in the app). */
@RunWith(RobolectricTestRunner::class)
class EnterAccountDataPresentersTest {
    private val calls = mutableListOf<String>()
    private val tracked = mutableListOf<ClickhouseEvent>()
    private val analytics = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) { tracked += event }
    }
    private val errors = ErrorHandler { calls += "error:${it.message}" }
    private val resources = AndroidResourceProvider(ApplicationProvider.getApplicationContext())

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `a name with a digit is refused on the form, a valid one is saved`() {
        val view = NameView()
        val presenter = EnterNamePresenter(view, EnterSmsViewState(), EnterNameParams("Al", NameEntrySource.Profile()),
            analytics, object : EnterNameInteractor { override fun saveName(name: String) { calls += "save:$name" } }, errors)
        presenter.onStart()
        assertFalse(view.canSave)

        presenter.onNameChanged("Al1")
        presenter.onSaveClicked()
        assertEquals(R.string.enter_name_error_wrong_name, view.error)
        assertEquals(listOf("error:Invalid account name = Al1"), calls)

        presenter.onNameChanged("Alex")
        assertTrue(view.canSave)
        presenter.onSaveClicked()
        assertTrue(view.busy)
        assertEquals("save:Alex", calls.last())
    }

    @Test
    fun `an e-mail is submitted only when well formed and changed, and the editable form can be typed in`() {
        val view = EmailView()
        val presenter = EnterEmailPresenter(view, EnterSmsViewState(),
            EnterEmailParams("old@mail.ru", EmailEntrySource.Profile(FromSection.PAGE_EMAIL_CONFIRM, "E-mail")),
            analytics, EmailInteractor(), errors)
        presenter.onStart()
        assertTrue(view.editable)
        assertEquals("E-mail", view.shownTitle)

        presenter.onEmailChanged("x@y.travel")
        assertFalse(view.canSubmit)
        presenter.onEmailChanged("old@mail.ru")
        assertFalse(view.canSubmit)
        presenter.onEmailChanged("new@mail.ru")
        assertTrue(view.canSubmit)

        presenter.onSubmitButtonClick()
        assertTrue(view.busy)
        assertEquals(listOf("saveEmail:new@mail.ru"), calls)
    }

    @Test
    fun `the phone screen refuses the unedited number and requests a code for a new one`() {
        val view = PhoneViewStub()
        val router = object : AuthRouter {
            override fun requestCode(phone: String) { calls += "requestCode:$phone" }
            override fun openSmsScreen(phone: String) { calls += "sms:$phone" }
        }
        val presenter = EnterPhonePresenter(view, EnterSmsViewState(), router, Phones(),
            EnterPhoneConfig("79001112233", PhoneScreenMode.Lk(LkSource.MY_PROFILE, false)), analytics, resources,
            object : ErrorHandler {
                override fun handle(e: Throwable) { calls += "error:${e.message}" }
                override fun reportBanner(error: String?, errorType: ErrorType, tag: String, data: ru.quarevio.ErrorData.() -> Unit) {
                    calls += "banner:$error"
                }
            }, object : LegalLinks {
                override val reviewsLink = ""
                override fun text() = "Terms of use"
                override fun termsOfUseUrl() = ""
                override fun privacyPolicyUrl() = ""
            })
        presenter.onStart()
        idle()
        assertEquals("Enter phone", view.shownTitle)

        presenter.onPhoneTextChanged("79001112233", "+7 900 111-22-33", true)
        idle()
        presenter.onRequestPinClicked()
        assertEquals(R.string.enter_phone_number_not_edited, view.error)
        assertEquals(listOf("banner:Number not edited"), calls)

        presenter.onPhoneTextChanged("79005554433", "+7 900 555-44-33", true)
        idle()
        presenter.onRequestPinClicked()
        assertTrue(view.busy)
        assertEquals("requestCode:79005554433", calls.last())
        presenter.onStop()
    }

    @Test
    fun `the SMS screen counts down before resend and submits the typed code`() {
        val view = SmsView()
        val timers = SmsTimerInteractor(CountdownTimerRepositoryImpl(PreferencesTimerStorage(ApplicationProvider.getApplicationContext<Context>())))
        runBlocking { timers.setTimer("79001112233", 2) }
        val presenter = smsPresenter(view, timers)
        presenter.onStart()
        val until = System.currentTimeMillis() + 5000
        while (!view.canResend && System.currentTimeMillis() < until) {
            idle()
            Thread.sleep(20)
        }
        assertEquals(listOf("0:01", "0:00"), view.timerTexts)
        assertTrue(view.canResend)
        assertEquals("+7 900 111-22-33", view.shownPhone)

        presenter.onPinInput("1234")
        assertTrue(view.busy)
        assertEquals(listOf("submit:1234"), calls)
        presenter.onStop()
    }

    @Test
    fun `a failed timer save shows the server error and hides progress`() {
        val view = SmsView()
        val presenter = smsPresenter(view, SmsTimerInteractor(CountdownTimerRepositoryImpl(FailingTimerStorage())))
        presenter.onStart()
        idle()
        presenter.createTimer(30)
        idle()
        assertEquals(R.string.enter_sms_server_error_title, view.errorTitle)
        assertFalse(view.busy)
        assertEquals(listOf("handled:timer store failed"), calls)
        assertTrue(tracked.any { it is ClickhouseEvent.LkPhoneCodeFailedEvent })
    }

    private fun smsPresenter(view: SmsView, timers: SmsInteractor) = EnterSmsPresenter(
        view, EnterSmsViewState(), timers, PinState("79001112233", SmsSource.Lk(LkSource.MY_PROFILE)), analytics,
        { error, _, _ -> calls += "handled:${error.message}"; ErrorType.SERVER_ERROR },
        object : PinActions {
            override fun submitPin(pin: String) { calls += "submit:$pin" }
            override fun resend() { calls += "resend" }
        }, resources
    )

    private inner class EmailInteractor : EnterEmailInteractor {
        override fun saveEmail(email: String) { calls += "saveEmail:$email" }
        override fun goBack() { calls += "back" }
    }

    private class Phones : PhoneRepository {
        override fun isValidPhone(phone: String) = phone.length == 11
        override fun lastRequestedPhone(): String? = null
        override suspend fun requestCode(phone: String) {}
        override fun observeTimer(phone: String): ReceiveChannel<Int>? = null
        override fun cancelTimer(phone: String) {}
    }

    /** The app's timer storage, failing to keep a countdown. */
    private class FailingTimerStorage : TimerStorage {
        override fun get(timerId: String): TimerState? = null
        override fun save(timerId: String, durationSeconds: Int, startTime: Long) = throw IllegalStateException("timer store failed")
        override fun remove(timerId: String) {}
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
        val timerTexts = mutableListOf<String>()
        var canResend = false
        var busy = false
        var shownPhone: String? = null
        var errorTitle: Int? = null
        override fun setTitle(title: String) {}
        override fun setPhone(phone: String) { shownPhone = phone }
        override fun clearPinInput() {}
        override fun fillPin(pin: String) {}
        override fun setTimerText(text: String) { timerTexts += text }
        override fun setResendEnabled(enabled: Boolean) { canResend = enabled }
        override fun setPinInvalid(invalid: Boolean) {}
        override fun showAutoPinSet() {}
        override fun setProgressVisible(visible: Boolean) { busy = visible }
        override fun showErrorTitle(title: Int) { errorTitle = title }
        override fun hideKeyboard() {}
    }
}
