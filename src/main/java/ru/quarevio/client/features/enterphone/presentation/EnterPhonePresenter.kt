/*
 * Runs a phone-entry screen. It tracks the typed phone and whether its input mask is filled, and
 * from these and a countdown flag it works out a submit state that decides whether to request a
 * code or open the SMS screen. A countdown channel from the repository is read in a coroutine
 * scope that is created on demand and cancelled in onStop. Each tick updates the view's timer and
 * submit button. The phone, formatted phone, mask flag and timer flag go into a Bundle and come
 * back from it, and onStart resumes the countdown when the stored phone is valid.
 */
package ru.quarevio.client.features.enterphone.presentation

import android.os.Bundle

import androidx.annotation.StringRes

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import ru.quarevio.AnalyticsTracker
import ru.quarevio.AuthRouter
import ru.quarevio.BasePresenter
import ru.quarevio.EnterPhoneConfig
import ru.quarevio.EnterSmsViewState
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.LegalLinks
import ru.quarevio.PhonePresenter
import ru.quarevio.PhoneRepository
import ru.quarevio.PhoneScreenMode
import ru.quarevio.PhoneView
import ru.quarevio.ResourceProvider
import ru.quarevio.client.R
import ru.quarevio.formatPhone
import ru.quarevio.formatTimer
import ru.quarevio.withView
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

internal class EnterPhonePresenter(
    view: PhoneView,
    viewState: EnterSmsViewState,
    router: AuthRouter,
    private val phoneRepository: PhoneRepository,
    private val config: EnterPhoneConfig,
    private val analytics: AnalyticsTracker,
    private val resources: ResourceProvider,
    override val errorTracker: ErrorHandler,
    private val userSettings: LegalLinks,
) : BasePresenter<PhoneView, AuthRouter>(view, router), PhonePresenter {

    /**
     * Filled in by obtainScope and replaced once it is no longer active.
     */
    private var coroutineScope: CoroutineScope? = null

    /**
     * Set to true before subscribeOnTimer is launched, so further text changes do not start a
     * second subscription; currentState reads it.
     */
    private var timerIsOn = false
    private var phoneMaskFilled = false

    /**
     * Cancelled before each resubscription and in onStop, so only one countdown channel is
     * consumed at a time.
     */
    private var timerJob: ReceiveChannel<Int>? = null

    private val defaultTitle: String by lazy { resources.getString(config.screenMode.titleResId()) }

    /**
     * Uncaught coroutine failures are passed to errorTracker, and with the SupervisorJob in
     * obtainScope a failing child does not cancel the other children.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorTracker.log(exception)
        }
    }

    private var phone = config.defaultPhone
    private var formattedPhone = phone.formatPhone()

    /**
     * Replaces any previous channel with one for the current phone; consume cancels the channel
     * when the loop ends or throws, and the elvis branch resets the timer at once when
     * observeTimer returns null.
     */
    private suspend fun subscribeOnTimer() {
        timerJob?.cancel()
        timerJob = phoneRepository.observeTimer(phone)

        timerJob?.consume {
            timerIsOn = true

            for (secondsToExpire in this) {
                val timeoutDisplay = formatTimer(secondsToExpire)
                view.withView {
                    showTimer(timeoutDisplay)
                    updateSubmitButton()
                }

                // Ticks 2, 1, 0 show each value, and the tick of 0 also clears the flag and resets
                // the view's timer.
                if (secondsToExpire <= 0) {
                    timerIsOn = false
                    view.withView {
                        updateSubmitButton()
                        resetTimer()
                    }
                }
            }
        } ?: run {
            timerIsOn = false
            view.withView {
                updateSubmitButton()
                resetTimer()
            }
        }
    }

    override fun onPhoneTextChanged(phone: String, formattedPhone: String, phoneMaskFilled: Boolean) {
        // поле было заполнено -> маска сброшена
        if (this.phoneMaskFilled && !phoneMaskFilled) {
            // this.phone still holds the old number here, so the repository cancels the countdown
            // for the number that was edited away.
            if (timerIsOn) {
                phoneRepository.cancelTimer(this.phone)
            }
            view.withView { resetTimer() }
            timerIsOn = false
        }

        this.phone = phone
        this.formattedPhone = formattedPhone
        this.phoneMaskFilled = phoneMaskFilled

        // A countdown starts only when the mask has just been filled and none is running; an
        // invalid phone leaves the flag false.
        if (!timerIsOn && phoneMaskFilled) {
            if (phoneRepository.isValidPhone(phone)) {
                timerIsOn = true
                obtainScope().launch { subscribeOnTimer() }
            } else {
                timerIsOn = false
            }
        }

        view.withView { updateSubmitButton() }
    }

    override fun onRequestPinClicked() {
        if (config.screenMode is PhoneScreenMode.Lk) {
            analytics.track(ClickhouseEvent.LkPhoneCodeRequestedEvent("phone", config.screenMode.source(), config.screenMode.isAuthFlow()))
        }

        // Using the when as an expression makes the compiler require a branch for every State.
        when (currentState()) {
            State.NUMBER_NOT_EDITED -> handleIncorrectNumber(R.string.enter_phone_number_not_edited)
            State.NUMBER_NOT_VALID -> handleIncorrectNumber(R.string.enter_phone_error_wrong_phone)
            // While a countdown runs no new code is requested; the user goes straight to the SMS
            // screen.
            State.TIMER_IS_ON -> router.openSmsScreen(phone)
            State.READY -> {
                // The progress indicator stays on until hideProgress is called.
                view.withView { setProgress(true) }
                router.requestCode(phone)
            }
        }.let {}
    }

    override fun hideProgress() {
        view.withView { setProgress(false) }
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        // Missing keys fall back to the configured default phone and to false for both flags.
        phone = bundle.getString(KEY_INPUTTED_PHONE_KEY, config.defaultPhone)
        formattedPhone = bundle.getString(KEY_INPUTTED_PHONE_FORMATTED_KEY, config.defaultPhone.formatPhone())
        phoneMaskFilled = bundle.getBoolean(KEY_PHONE_MASK_FILLED_KEY)
        timerIsOn = bundle.getBoolean(KEY_TIMER_IS_ON_KEY)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putString(KEY_INPUTTED_PHONE_KEY, phone)
        bundle.putString(KEY_INPUTTED_PHONE_FORMATTED_KEY, formattedPhone)
        bundle.putBoolean(KEY_PHONE_MASK_FILLED_KEY, phoneMaskFilled)
        bundle.putBoolean(KEY_TIMER_IS_ON_KEY, timerIsOn)
    }

    override fun onStart() {
        view.withView {
            clearErrors()
            setTitle(config.screenMode.title ?: defaultTitle)
            setBackVisible(!config.screenMode.isAuthFlow())
            if (!config.screenMode.isAuthFlow()) {
                showLegalText(userSettings.text()) {
                    analytics.track(ClickhouseEvent.TermsOfUseClicked(FromSection.PAGE_AUTH))
                }
            }
        }
        analytics.track(
            when (val mode = config.screenMode) {
                is PhoneScreenMode.Lk -> ClickhouseEvent.PageLkPhoneShownEvent("phone", mode.source(), mode.isAuthFlow())
                is PhoneScreenMode.Profile -> ClickhouseEvent.ProfilePhonePageShown()
            }
        )

        // The countdown for the saved phone is watched again, since onStop cancels it.
        obtainScope().launch {
            if (phoneRepository.isValidPhone(phone)) {
                subscribeOnTimer()
            } else {
                timerIsOn = false
            }
        }
    }

    override fun onStop() {
        timerJob?.cancel(null)
        obtainScope().cancel(null)

        // Clears the flag after cancelling in the repository, so onStart begins a fresh
        // subscription.
        if (timerIsOn) {
            phoneRepository.cancelTimer(phone)
            timerIsOn = false
        }
    }

    fun obtainScope(): CoroutineScope {
        // After onStop has cancelled the scope, the next call builds a new one on the Main
        // dispatcher.
        val scope = coroutineScope?.takeIf { it.isActive } ?: CoroutineScope(
            SupervisorJob() + exceptionHandler + Dispatchers.Main
        )
        coroutineScope = scope

        return scope
    }

    /**
     * Checks go in order: the mask, then the unedited number, then the timer. Example: a filled
     * mask with phone equal to config.defaultPhone gives NUMBER_NOT_EDITED even while the timer is
     * on.
     */
    private fun currentState(): State = with(phone) {
        return@with when {
            !phoneMaskFilled -> State.NUMBER_NOT_VALID
            phoneRepository.lastRequestedPhone() == this || config.defaultPhone == this -> State.NUMBER_NOT_EDITED
            timerIsOn -> State.TIMER_IS_ON
            else -> State.READY
        }
    }

    override fun showFormattedPhone() {
        view.setFormattedPhone(formattedPhone)
        updateSubmitButton()
    }

    private fun handleIncorrectNumber(@StringRes messageResource: Int) {
        // The resolved text goes to analytics and showErrorMessage, while the view gets the
        // resource id.
        val errorDesc = resources.getString(messageResource)
        analytics.track(
            ClickhouseEvent.LkPhoneCodeRequestFailedEvent(
                "phone", config.screenMode.source(),
                config.screenMode.isAuthFlow(),
                errorDesc
            )
        )

        showErrorMessage(errorDesc)
        view.withView { showError(messageResource) }
    }

    private fun updateSubmitButton() {
        val state = currentState()
        // Only the two error states disable the button; this calls view directly rather than
        // through withView.
        view.setSubmitEnabled(state == State.READY || state == State.TIMER_IS_ON)
    }

    /**
     * Waits for requestCode to finish, then either moves on to the SMS screen or starts watching
     * the countdown for the same phone.
     */
    override fun createTimer(shouldGoForward: Boolean) {
        obtainScope().launch {
            phoneRepository.requestCode(phone)
            if (shouldGoForward) {
                router.openSmsScreen(phone)
            } else {
                subscribeOnTimer()
            }
        }
    }

    /**
     * A new empty handler is returned on each access, so error data is ignored.
     */
    override val errorData: (ErrorData) -> Unit
        get() = {}

    override fun getScreenName(): String
        = "EnterPhone"

    private enum class State {
        NUMBER_NOT_EDITED, NUMBER_NOT_VALID, TIMER_IS_ON, READY
    }

    companion object {
        /**
         * Bundle keys written by onSaveInstanceState and read back by onRestoreInstanceState.
         */
        private const val KEY_INPUTTED_PHONE_KEY = "key_inputted_phone"
        private const val KEY_INPUTTED_PHONE_FORMATTED_KEY = "key_inputted_phone_formatted"
        private const val KEY_PHONE_MASK_FILLED_KEY = "key_phone_mask_filled"
        private const val KEY_TIMER_IS_ON_KEY = "key_timer_is_on"
    }
}
