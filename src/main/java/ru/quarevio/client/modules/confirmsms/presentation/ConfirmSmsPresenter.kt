/*
 * Presenter for an SMS code confirmation screen. It shows the masked phone, runs a resend
 * countdown from a channel of ticks, and sends the entered pin to AuthInteractor. Depending on the
 * arguments, that call logs the user in, checks the pin before registration, or changes the phone,
 * and the router then moves on. All suspending work runs in one lazily rebuilt scope whose
 * exception handler reports failures and shows a server error. onStop tears down the channel, the
 * scope and, when one was consumed, the interactor's timer. The autoSubmitted flag survives
 * saveState/restoreState; once set, onPinSubmitted does nothing.
 */
package ru.quarevio.client.modules.confirmsms.presentation

import android.os.Bundle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.track
import ru.quarevio.trackingName
import ru.quarevio.AuthInteractor
import ru.quarevio.BasePresenter
import ru.quarevio.ClickhouseTracker
import ru.quarevio.ConfirmSmsArguments
import ru.quarevio.ConfirmSmsRouter
import ru.quarevio.ConfirmSmsView
import ru.quarevio.ConfirmSmsViewOutput
import ru.quarevio.ErrorHandler
import ru.quarevio.ViewActions
import ru.quarevio.authTypeOf
import ru.quarevio.formatSeconds
import ru.quarevio.client.R
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/**
 * eventBus and analytics are two separate tracking sinks; most user actions send an event to both.
 */
class ConfirmSmsPresenter constructor(
    view: ConfirmSmsView,
    router: ConfirmSmsRouter,
    private val authInteractor: AuthInteractor,
    private val arguments: ConfirmSmsArguments,
    private val eventBus: AnalyticsTracker,
    private val analytics: ClickhouseTracker,
    private val errorReporter: ErrorHandler,
) : BasePresenter<ConfirmSmsView, ConfirmSmsRouter>(view, router), ConfirmSmsViewOutput {

    /**
     * Set only by onAuthSmsReceived and never cleared here, so after an SMS autofill every later
     * onPinSubmitted call is ignored.
     */
    private var autoSubmitted: Boolean = false
    /**
     * Holds the countdown currently being consumed; null means the interactor offered no
     * countdown. Each timer start overwrites it.
     */
    private var timerTicks: ReceiveChannel<Int>? = null
    /**
     * True while a countdown obtained from the interactor is being consumed, so onStop knows
     * whether stopTimer must be called.
     */
    private var timerActive: Boolean = false

    private var scope: CoroutineScope? = null
    /**
     * Created once and reused by every scope that getScope builds, so failures are handled the
     * same way after a rebuild.
     */
    private val exceptionHandler: CoroutineExceptionHandler = CoroutineErrorHandler()

    private val phone: String = arguments.phone
    private val maskedPhone: String = arguments.maskedPhone

    override fun onUpdate() {}

    override fun onStart() {
        // События с аналитикой
        val event = if (arguments.fromProfile) AnalyticsEvent.ProfilePhoneCodeShown() else AnalyticsEvent.PhoneCodeShown(!arguments.isRegistered)
        eventBus.track(event)

        // The coroutine stays suspended in consumeEach until the channel closes or is cancelled,
        // so it lives until onStop.
        getScope().launch {
            timerTicks = authInteractor.getTimer(phone)
            // With no countdown, the delay text is blanked and resend is offered at once.
            if (timerTicks == null) {
                ViewActions.withView(view) { view ->
                    view.showResendDelay("")
                    view.setSendAgainEnabled(true)
                }
            } else {
                timerActive = true
                timerTicks!!.consumeEach { handleTimerResult(it) }
            }
        }

        analytics.send(ClickhouseEvent.PageLkPhoneCodeShown(
            authTypeOf(arguments.socialUser?.socialType),
            arguments.lkSource,
            arguments.fromProfile))

        // Evaluated once per onStart; handleAccountError may later change this visibility from a
        // server response.
        val shouldOpenSmugglingWay = authInteractor.shouldOpenSmugglingWay()
        ViewActions.withView(view) { view -> view.setCannotLoginVisible(shouldOpenSmugglingWay) }
    }

    /**
     * The channel is cancelled first so the suspended consumeEach ends. The scope is cancelled
     * next, and the next getScope call builds a new one because this one is no longer active.
     */
    override fun onStop() {
        timerTicks?.cancel()
        getScope().cancel()
        if (timerActive) {
            authInteractor.stopTimer(phone)
            timerActive = false
        }
    }

    override fun saveState(bundle: Bundle) {
        bundle.putBoolean(KEY_FROM_AUTO_SUBMIT, autoSubmitted)
    }

    override fun restoreState(bundle: Bundle) {
        // getBoolean returns false when the key is absent, so a bundle without it clears the flag.
        autoSubmitted = bundle.getBoolean(KEY_FROM_AUTO_SUBMIT)
    }

    override fun onViewCreatedFirstTime() {
        ViewActions.withView(view) { view -> view.showDescription(maskedPhone) }
    }

    override fun onBackPressed() {
        ViewActions.withView(view) { view -> view.hideKeyboard() }
        router.exit()
    }

    /**
     * This is the manual entry path. The analytics event is skipped in the profile flow, and its
     * social type falls back to "phone" when there is no social user.
     */
    override fun onPinSubmitted(pin: String) {
        if (autoSubmitted) {
            return
        }
        if (!arguments.fromProfile) {
            val socialType = arguments.socialUser?.socialType?.trackingName() ?: "phone"
            val event = AnalyticsEvent.PhoneCodeEntered(socialType, !arguments.isRegistered)
            eventBus.track(event)
        }
        processEnteredPin(pin)
    }

    /**
     * Unlike onPinSubmitted, this ignores autoSubmitted and sends no entered-pin event.
     */
    override fun submitPin(pin: String) {
        processEnteredPin(pin)
    }

    override fun onSetAutoPin() {
        eventBus.track(AnalyticsEvent.PhoneCodeAutoSubmit())
        analytics.send(ClickhouseEvent.LkPhoneCodeAutoSubmitEvent())
        ViewActions.withView(view) { view -> view.setPinAutoFilled(true) }
    }

    override fun onAuthSmsReceived(pin: String) {
        // The flag is set before the pin is filled in, so from here on onPinSubmitted returns
        // early.
        autoSubmitted = true
        ViewActions.withView(view) { view -> view.autoFillPin(pin) }
    }

    override fun onSendAgainClicked() {
        // The button is disabled at once. It comes back on a thrown error, on a failed response,
        // when no countdown is returned, or when a tick of 0 arrives.
        view.setSendAgainEnabled(false)

        eventBus.track(AnalyticsEvent.PhoneCodeRepeat(null, false))
        analytics.send(ClickhouseEvent.LkPhoneCodeRepeatEvent(authTypeOf(arguments.socialUser?.socialType), arguments.lkSource, arguments.fromProfile, 1))

        getScope().launch {
            val response = try {
                authInteractor.sendCode(phone, arguments.isLogin, arguments.isTwoFactor)
            } catch (e: Throwable) {
                ViewActions.withView(view) { view -> view.setSendAgainEnabled(true) }
                // Rethrowing passes the exception to CoroutineErrorHandler, which reports it and
                // shows the server error.
                throw e
            }
            if (!response.isSuccess) {
                ViewActions.withView(view) { view -> view.setSendAgainEnabled(true) }
                // A failed response without an error re-enables resend but shows no message.
                response.error?.let { error ->
                    handleAccountError(error, response.shouldOpenSmugglingWay)
                }
            } else {
                timerTicks = authInteractor.startTimer(phone, 60)
                if (timerTicks == null) {
                    ViewActions.withView(view) { view ->
                        view.showResendDelay("")
                        view.setSendAgainEnabled(true)
                    }
                } else {
                    timerActive = true
                    // The new channel replaces the stored reference, so onStop cancels this latest
                    // one.
                    timerTicks?.consumeEach { handleTimerResult(it) }
                }
            }
        }
    }

    override fun onPinEdited(pin: String) {
        ViewActions.withView(view) { view ->
            view.setSendButtonVisible(true)
            view.setPinError(false)
        }
    }

    override fun onCannotLoginClicked() {
        analytics.send(ClickhouseEvent.CannotLoginButtonClickedEvent())
        eventBus.track(AnalyticsEvent.CannotLoginClicked())
        authInteractor.onCannotLogin()
        router.openCannotLogin(true)
    }

    /**
     * The branch is chosen from the arguments. isLogin with isRegistered calls login and finishes
     * auth. isLogin alone calls checkPin and opens registration with the pin. Anything else calls
     * editPhone. For example, isLogin=true and isRegistered=false takes the checkPin branch.
     */
    private fun processEnteredPin(pin: String) {
        ViewActions.withView(view) { view ->
            view.hideKeyboard()
            view.setPending(true)
        }

        when {
            arguments.isLogin && arguments.isRegistered -> {
                getScope().launch {
                    val response = authInteractor.login(phone, pin, arguments.isTwoFactor)
                    if (!response.isSuccess) {
                        response.error?.let { error ->
                            handleAccountError(error, response.shouldOpenSmugglingWay)
                        }
                    } else {
                        eventBus.track(AnalyticsEvent.LoginSuccess(null, false))
                        analytics.send(ClickhouseEvent.LoginSuccessEvent("phone", arguments.lkSource, false))
                        ViewActions.withView(view) { view -> view.setPending(false) }
                        router.finishAuth()
                    }
                }
            }
            arguments.isLogin -> {
                getScope().launch {
                    val response = authInteractor.checkPin(phone, pin, arguments.isTwoFactor)
                    if (!response.isSuccess) {
                        response.error?.let { error ->
                            handleAccountError(error, response.shouldOpenSmugglingWay)
                        }
                    } else {
                        ViewActions.withView(view) { view -> view.setPending(false) }
                        analytics.send(ClickhouseEvent.LoginSuccessEvent(authTypeOf(arguments.socialUser?.socialType), arguments.lkSource, true))
                        router.openRegistration(phone, pin, arguments.socialUser, arguments.isTwoFactor, arguments.lkSource, arguments.fromProfile)
                    }
                }
            }
            else -> {
                getScope().launch {
                    val response = authInteractor.editPhone(phone, pin)
                    if (!response.isSuccess) {
                        response.error?.let { error ->
                            handleAccountError(error, response.shouldOpenSmugglingWay)
                        }
                    } else {
                        eventBus.track(AnalyticsEvent.PhoneChanged())
                        // The timer is stopped here and the flag cleared, so onStop will not call
                        // stopTimer a second time.
                        authInteractor.stopTimer(phone)
                        timerActive = false
                        ViewActions.withView(view) { view -> view.setPending(false) }
                        router.onPhoneChanged()
                    }
                }
            }
        }
    }

    private fun getScope(): CoroutineScope {
        // A cancelled scope cannot launch new work, so a fresh one is built. SupervisorJob keeps
        // one failed launch from cancelling its siblings, and Dispatchers.Main runs the view calls
        // on the main thread.
        if (scope == null || !scope!!.isActive) {
            scope = CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main)
        }
        return scope!!
    }

    /**
     * Registers under the CoroutineExceptionHandler key, so uncaught exceptions from launches in
     * scopes built by getScope arrive here.
     */
    private inner class CoroutineErrorHandler : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ), CoroutineExceptionHandler {

        /**
         * Clears the pending state, because a thrown call never reaches the success or
         * account-error paths that would do so.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorReporter.handle(exception)
            analytics.send(ClickhouseEvent.LkPhoneCodeFailedEvent(authTypeOf(arguments.socialUser?.socialType), arguments.lkSource, arguments.fromProfile))
            ViewActions.withView(view) { view ->
                view.setPending(false)
                view.showError(R.string.confirm_sms_server_error_title)
            }
        }
    }

    /**
     * Turns a server-side account error into analytics and view state. The view keeps the send
     * button only for CHECK_OFTEN and marks the pin field only for PIN_INVALID. onPinEdited later
     * shows the button again and clears the pin error.
     */
    private fun handleAccountError(
        error: AccountError,
        shouldOpenSmugglingWay: Boolean,
    ) {
        eventBus.track(AnalyticsEvent.PhoneCodeFailed(null, false, error.code))
        analytics.send(ClickhouseEvent.LkPhoneCodeFailedEvent(authTypeOf(arguments.socialUser?.socialType), arguments.lkSource, arguments.fromProfile))
        ViewActions.withView(view) { view ->
            view.setCannotLoginVisible(shouldOpenSmugglingWay)
            view.setPending(false)
            view.showError(error.message)
            if (error != AccountError.CHECK_OFTEN) {
                view.setSendButtonVisible(false)
            }
            if (error == AccountError.PIN_INVALID) {
                view.setPinError(true)
            }
        }
    }

    /**
     * Each tick updates the delay label with formatSeconds. Only a tick equal to 0 re-enables
     * resend; a tick of 5, for example, just shows its formatted text.
     */
    private fun handleTimerResult(tick: Int) {
        val timeoutDisplay = formatSeconds(tick)
        ViewActions.withView(view) { view -> view.showResendDelay(timeoutDisplay) }
        if (tick == 0) {
            ViewActions.withView(view) { view -> view.setSendAgainEnabled(true) }
        }
    }

    companion object {

        /**
         * Bundle key under which autoSubmitted is saved and restored.
         */
        private const val KEY_FROM_AUTO_SUBMIT = "from_auto_submit"
    }
}
