/*
 * Drives the SMS code entry screen. On start it launches a countdown subscription, tracks a
 * page-shown event and fills the phone and title into the view; on stop it cancels the countdown
 * and the coroutine scope. Typed and auto-received pins go to pinActions.submitPin while progress
 * is shown, and a resend disables the button before calling pinActions.resend. Countdown values
 * arrive on a channel from smsInteractor.startTimer, and timerActive records whether one is still
 * running, which onStop and hideProgress read. All coroutines run on a recreated main-dispatcher
 * scope whose handler reports failures as a banner.
 */
package ru.quarevio.client.features.entersms.presentation

import android.os.Bundle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ConfirmFailure
import ru.quarevio.EnterSmsContract
import ru.quarevio.EnterSmsView
import ru.quarevio.EnterSmsViewState
import ru.quarevio.ErrorData
import ru.quarevio.ErrorDataSource
import ru.quarevio.PinActions
import ru.quarevio.PinState
import ru.quarevio.ResourceProvider
import ru.quarevio.SmsInteractor
import ru.quarevio.SmsSource
import ru.quarevio.client.R
import ru.quarevio.formatPhone
import ru.quarevio.formatTimer
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.withView

class EnterSmsPresenter(
    view: EnterSmsView,
    viewState: EnterSmsViewState,
    private val smsInteractor: SmsInteractor,
    private val state: PinState,
    private val analytics: AnalyticsTracker,
    private val errorDataSource: ErrorDataSource,
    private val pinActions: PinActions,
    private val resources: ResourceProvider,
) : BasePresenter<EnterSmsView, EnterSmsViewState>(view, viewState), EnterSmsContract {

    /**
     * Read only on first use, which happens in onStart when state.title is null.
     */
    private val defaultTitle by lazy { resources.getString(R.string.enter_sms_title) }

    companion object {
        private const val KEY_FROM_AUTO_SUBMIT = "from_auto_submit"
    }

    /**
     * Set by onAuthSmsReceived and restored from the Bundle; nothing shown resets it to false once
     * set.
     */
    private var fromAutoSubmit = false
    /**
     * The channel currently being consumed; it is cancelled before each new subscription and in
     * onStop.
     */
    private var timerJob: ReceiveChannel<Int>? = null
    private var scope: CoroutineScope? = null

    /**
     * Installed in every scope built by coroutineScope, so failures in setTimer, startTimer or the
     * countdown loop end up here.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handleError(exception, ErrorView.BANNER)
            with(state.source) {
                // Only the Lk source gets a failure analytics event; Profile sends none.
                if (this is SmsSource.Lk) {
                    analytics.track(
                        ClickhouseEvent.LkPhoneCodeFailedEvent(
                            this.code(),
                            this.source,
                            this.fromAuthorization
                        )
                    )
                }
            }
            view.withView {
                setProgressVisible(false)
                showErrorTitle(R.string.enter_sms_server_error_title)
            }
        }
    }

    /**
     * True from receiving a non-null channel until it emits 0 or onStop cancels the countdown.
     */
    private var timerActive = false

    // Recreated when missing or no longer active
    private val coroutineScope: CoroutineScope
        get() {
            // After onStop cancels the scope its Job is inactive, so the scope is dropped and
            // rebuilt; otherwise launches after a restart would not run.
            if (scope?.isActive != true) scope = null
            return scope ?: CoroutineScope(Job() + exceptionHandler + Dispatchers.Main)
                .also { scope = it }
        }

    override fun onStart() {
        coroutineScope.launch {
            subscribeOnTimer()
        }
        analytics.track(
            state.source.run {
                when (this) {
                    is SmsSource.Lk -> ClickhouseEvent.PageLkPhoneCodeShown(this.code(), this.source, this.fromAuthorization)
                    is SmsSource.Profile -> ClickhouseEvent.ProfilePhoneCodePageShown()
                }
            }
        )
        view.withView {
            setPhone(state.phone.formatPhone())
            clearPinInput()
            setTitle(state.title ?: defaultTitle)
        }
    }

    override fun onStop() {
        timerJob?.cancel()
        coroutineScope.cancel()
        // cancelTimer is called only when the countdown had not yet reached 0.
        if (timerActive) {
            smsInteractor.cancelTimer(state.phone)
            timerActive = false
        }
    }

    private suspend fun subscribeOnTimer() {
        timerJob?.cancel()
        val timer = smsInteractor.startTimer(state.phone)
        timerJob = timer
        // A null channel means no countdown, so the timer text is cleared and resend is enabled at
        // once.
        if (timer == null) {
            view.withView {
                setTimerText("")
                setResendEnabled(true)
            }
            return
        }
        timerActive = true
        // Suspends until the channel closes or is cancelled; the value 0 ends the active countdown
        // and enables resend.
        timer.consumeEach {
            val timeoutDisplay = formatTimer(it)
            view.withView { setTimerText(timeoutDisplay) }
            if (it == 0) {
                timerActive = false
                view.withView { setResendEnabled(true) }
            }
        }
    }

    override fun onConfirmFail(fail: ConfirmFailure) {
        view.withView {
            if (fail.resetError)
                setPinInvalid(false)
            if (fail.autoPin)
                showAutoPinSet()
        }
    }

    override fun createTimer(timerLength: Int) {
        createTimer(timerLength, withSubscribe = true)
    }

    /**
     * A null length falls back to 60; without withSubscribe the timer is only stored, not shown.
     */
    private fun createTimer(timerLength: Int?, withSubscribe: Boolean) {
        coroutineScope.launch {
            smsInteractor.setTimer(state.phone, timerLength ?: 60)
            if (withSubscribe) {
                subscribeOnTimer()
            }
        }
    }

    override fun restartTimer() {
        // Does nothing when state.timeout is null.
        state.timeout?.let { _ ->
            createTimer(state.timeout, withSubscribe = false)
        }
    }

    override fun hideProgress() {
        view.withView {
            setProgressVisible(false)
            // Keeps resend disabled while a countdown is still running.
            setResendEnabled(!timerActive)
        }
    }

    override fun onAuthSmsReceived(pin: String) {
        // Set before fillPin, so any later onPinInput call returns early.
        fromAutoSubmit = true
        view.withView { fillPin(pin) }
    }

    /**
     * Unlike onPinInput, this submits even after an auto-filled pin.
     */
    override fun processEnteredPin(pin: String) {
        view.withView {
            hideKeyboard()
            setProgressVisible(true)
        }
        state.phone.run {
            pinActions.submitPin(pin)
        }
    }

    override fun onResendPin() {
        // Called directly on view rather than through withView.
        view.setResendEnabled(false)
        state.source.run {
            if (this is SmsSource.Lk) {
                analytics.track(ClickhouseEvent.LkPhoneCodeRepeatEvent(this.code(), this.source, this.fromAuthorization, 1))
            }
        }
        state.phone.run {
            pinActions.resend()
        }
    }

    override fun onSetAutoPin() {
        analytics.track(ClickhouseEvent.LkPhoneCodeAutoSubmitEvent())
        view.withView { showAutoPinSet() }
    }

    override fun onPinInput(pin: String) {
        // Skips submission once a pin has been auto-filled.
        if (fromAutoSubmit) return
        view.withView {
            hideKeyboard()
            setProgressVisible(true)
        }
        state.phone.run {
            pinActions.submitPin(pin)
        }
    }

    override fun onPinEdited() {
        view.withView { setPinInvalid(true) }
    }

    override fun onBackPressed() {
        view.withView { hideKeyboard() }
        super.onBackPressed()
    }

    override fun onRestoreInstanceState(state: Bundle) {
        // Restores the flag so typed input stays ignored after the screen is recreated.
        fromAutoSubmit = state.getBoolean(KEY_FROM_AUTO_SUBMIT)
    }

    override fun onSaveInstanceState(state: Bundle) {
        state.putBoolean(KEY_FROM_AUTO_SUBMIT, fromAutoSubmit)
    }

    override fun getErrorSource(): ErrorDataSource = errorDataSource

    /**
     * Error data is discarded.
     */
    override val errorData: (message: ErrorData) -> Unit = {}

    override fun onErrorDismissed() {}

    override fun getScreenName(): String = "EnterSms"
}
