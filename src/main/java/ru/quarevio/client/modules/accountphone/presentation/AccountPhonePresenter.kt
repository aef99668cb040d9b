/*
 * Presenter for a phone-number entry screen. It tracks the typed phone, whether its mask is
 * complete and whether a resend countdown is running, and from these derives a State that enables
 * the request button and picks what a click does. Work runs in a coroutine scope on the main
 * dispatcher whose uncaught errors are only logged; onStop cancels that scope and the countdown.
 * Countdown ticks arrive as a channel of remaining seconds and are handled one by one in
 * handleTimerResult. Input and timer flags survive recreation through onSaveState and
 * onRestoreState.
 */
package ru.quarevio.client.modules.accountphone.presentation

import android.os.Bundle
import androidx.annotation.StringRes
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import ru.quarevio.AccountPhoneArgs
import ru.quarevio.AccountPhoneContract
import ru.quarevio.AccountPhoneInteractor
import ru.quarevio.AccountPhoneRouter
import ru.quarevio.AccountPhoneView
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.track
import ru.quarevio.BasePresenter
import ru.quarevio.ClickhouseTracker
import ru.quarevio.ErrorHandler
import ru.quarevio.ResourceProvider
import ru.quarevio.doIfAttached
import ru.quarevio.formatPhone
import ru.quarevio.formatTimeout
import ru.quarevio.log
import ru.quarevio.socialTypeCode
import ru.quarevio.client.R
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource

internal class AccountPhonePresenter(
    view: AccountPhoneView,
    accountRouter: AccountPhoneRouter,
    private val interactor: AccountPhoneInteractor,
    private val args: AccountPhoneArgs,
    private val analyticsTracker: AnalyticsTracker,
    private val analytics: ClickhouseTracker,
    private val resources: ResourceProvider,
    private val settings: ErrorHandler
) : BasePresenter<AccountPhoneView, AccountPhoneRouter>(view, accountRouter), AccountPhoneContract {

    /**
     * Holds the last scope the getter created, and stays null until the scope is first used.
     */
    private var currentScope: CoroutineScope? = null

    // Recreated whenever the previous scope has been cancelled
    private val scope: CoroutineScope
        get() = currentScope?.takeIf { scope -> scope.isActive }
            ?: CoroutineScope(Job() + exceptionHandler + Dispatchers.Main).also { currentScope = it }

    /**
     * True once the view reports the phone mask as completely filled.
     */
    private var phoneMaskFilled = false
    /**
     * True while a resend countdown is believed to be running for the current phone.
     */
    private var timerOn = false
    /**
     * Set only when the screen starts with a countdown already on outside the user's own profile,
     * so the delayed TimerShown event fires when that countdown reaches zero.
     */
    private var timerWasOn = false
    /**
     * Channel of remaining seconds from observeTimer, kept so onStop and createTimer can cancel
     * it.
     */
    private var timerJob: ReceiveChannel<Int>? = null
    /**
     * Built with the CoroutineExceptionHandler key, so it fills the handler slot of the scope
     * context and failed launches are logged instead of rethrown.
     */
    private val exceptionHandler = ExceptionLogger(CoroutineExceptionHandler)
    /**
     * Starts as the phone passed in; state compares the edited value with args.phone to detect
     * edits.
     */
    private var phone: String = args.phone
    private var formattedPhone: String = args.phone.formatPhone()

    /**
     * The order of checks matters: an incomplete mask wins over an unedited number, which wins
     * over a running timer. Example: the user retypes the original number in full while a timer
     * runs, which gives NUMBER_NOT_EDITED, not TIMER_IS_ON.
     */
    private val state
        get() = when {
            !phoneMaskFilled -> State.NUMBER_NOT_VALID
            args.phone == phone -> State.NUMBER_NOT_EDITED
            timerOn -> State.TIMER_IS_ON
            else -> State.READY
        }

    /**
     * For the user's own profile PhoneLkShown is sent. Otherwise a countdown already on delays the
     * TimerShown event until it ends, and with no countdown TimerShown(0) is sent now.
     */
    override fun onStart() {
        val event = if (args.isMySelf) AnalyticsEvent.PhoneLkShown() else
            if (timerOn) {
                timerWasOn = true
                null
            } else AnalyticsEvent.TimerShown(0L)
        event?.let(analyticsTracker::track)
        analytics.track(
            ClickhouseEvent.PageLkPhoneShownEvent(
                args.socialUser?.socialType.socialTypeCode(),
                LkSource.MY_PROFILE,
                args.isMySelf
            )
        )
        // Resumes a countdown left over for this phone, for example after onRestoreState set
        // timerOn.
        scope.launch {
            if (interactor.needsTimer(phone)) subscribeOnTimer()
        }
        val shouldOpenSmugglingWay = interactor.shouldOpenSmugglingWay()
        view.doIfAttached { setCannotLoginVisible(shouldOpenSmugglingWay) }
    }

    /**
     * The channel is cancelled before the scope. The interactor's timer is cancelled only when one
     * is on; the next use of scope builds a new one.
     */
    override fun onStop() {
        timerJob?.cancel()
        scope.cancel()
        if (!timerOn) return
        interactor.cancelTimer(phone)
        timerOn = false
    }

    override fun onRestoreState(bundle: Bundle) {
        // Each read falls back to the value from args when the key is absent.
        phone = bundle.getString("key_inputted_phone", args.phone)
        formattedPhone = bundle.getString("key_inputted_phone_formatted", args.phone.formatPhone())
        phoneMaskFilled = bundle.getBoolean("key_phone_mask_filled")
        timerOn = bundle.getBoolean("key_timer_is_on")
    }

    /**
     * startTimer returns a countdown channel or null, and null does nothing. When going forward
     * the pin screen opens and the channel is left unread; otherwise the coroutine stays
     * suspended, reading ticks until the channel closes.
     */
    private fun createTimer(isUserExist: Boolean, shouldGoForward: Boolean) {
        timerJob?.cancel()
        scope.launch {
            interactor.startTimer(phone, 60)?.let { countDownTimer ->
                if (shouldGoForward) {
                    router.openPinScreen(
                        phone,
                        formattedPhone,
                        args.isNewUser,
                        isUserExist,
                        args.socialUser,
                        args.isVerified,
                        args.source,
                        args.isMySelf
                    )
                } else {
                    timerOn = true
                    countDownTimer.consumeEach(::handleTimerResult)
                }
            }
        }
    }

    /**
     * Records the failure with the resolved message text before showing it.
     */
    private fun showError(@StringRes messageRes: Int) {
        analytics.track(
            ClickhouseEvent.LkPhoneCodeRequestFailedEvent(
                args.socialUser?.socialType.socialTypeCode(),
                LkSource.MY_PROFILE,
                args.isMySelf,
                resources.getString(messageRes)
            )
        )
        view.showError(messageRes)
    }

    override fun onBackPressed() {
        view.doIfAttached(AccountPhoneView::hideKeyboard)
        router.back()
    }

    override fun onUpdate() {
    }

    /**
     * Called for each tick. A value of 5 updates the label and keeps timerOn. A value of 0 or
     * below clears timerOn and refreshes the button again, because the refresh above ran while
     * timerOn was still true.
     */
    private fun handleTimerResult(nextSecond: Int) {
        val timerAsText = nextSecond.formatTimeout()
        view.doIfAttached {
            showResendTime(timerAsText)
            updateNextButton()
        }
        if (nextSecond > 0) return

        if (timerWasOn) {
            timerWasOn = false
            AnalyticsEvent.TimerShown(0L).let(analyticsTracker::track)
        }
        timerOn = false
        view.doIfAttached {
            updateNextButton()
            hideResendTime()
        }
    }

    override fun onPhoneTextChanged(newPhone: String, newFormattedPhone: String, maskFilled: Boolean) {
        // The old timer is cancelled before phone is overwritten, because cancelTimer is keyed by
        // the previous number.
        if (phoneMaskFilled && !maskFilled) {
            if (timerOn) interactor.cancelTimer(phone)
            view.doIfAttached(AccountPhoneView::hideResendTime)
            timerOn = false
        }
        phone = newPhone
        formattedPhone = newFormattedPhone
        phoneMaskFilled = maskFilled
        // A number that has just become complete is checked for a countdown still pending on it.
        if (!timerOn && maskFilled) {
            if (interactor.needsTimer(newPhone)) {
                // Set before launching, so updateNextButton below already sees TIMER_IS_ON.
                timerOn = true
                scope.launch {
                    subscribeOnTimer()
                }
            } else {
                timerOn = false
            }
        }
        view.doIfAttached { updateNextButton() }
    }

    override fun onCannotLoginClicked() {
        analytics.track(ClickhouseEvent.CannotLoginButtonClickedEvent())
        analyticsTracker.track(AnalyticsEvent.CannotLoginClicked())
        interactor.onCannotLogin()
        router.showCannotLogin(true)
    }

    /**
     * A null channel means no countdown exists for this phone, so the flag and the view are reset.
     * Otherwise consumeEach suspends until the channel closes or is cancelled.
     */
    private suspend fun subscribeOnTimer() {
        timerJob = interactor.observeTimer(phone)
        if (timerJob == null) {
            timerOn = false
            view.doIfAttached {
                updateNextButton()
                hideResendTime()
            }
            return
        }
        timerOn = true
        timerJob?.consumeEach(::handleTimerResult)
    }

    /**
     * The button is enabled in TIMER_IS_ON as well; in that state a click checks the phone instead
     * of asking for a new PIN.
     */
    private fun updateNextButton() {
        val buttonEnabled = when (state) {
            State.READY, State.TIMER_IS_ON -> true
            else -> false
        }
        view.setRequestPinEnabled(buttonEnabled)
    }

    /**
     * The keys must match the ones read in onRestoreState.
     */
    override fun onSaveState(bundle: Bundle) {
        bundle.putString("key_inputted_phone", phone)
        bundle.putString("key_inputted_phone_formatted", formattedPhone)
        bundle.putBoolean("key_phone_mask_filled", phoneMaskFilled)
        bundle.putBoolean("key_timer_is_on", timerOn)
    }

    override fun onRequestPinClicked() {
        // State is read once, so the branch matches the state at the moment of the click.
        val currentState = state
        analytics.track(
            ClickhouseEvent.LkPhoneCodeRequestedEvent(
                args.socialUser?.socialType.socialTypeCode(),
                args.source,
                args.isMySelf
            )
        )
        when (currentState) {
            State.NUMBER_NOT_EDITED -> showError(R.string.account_phone_number_not_edited)
            State.NUMBER_NOT_VALID -> showError(R.string.account_phone_error_wrong_phone)
            // A non-null result from checkPhone carries the user-exists flag used to open the pin
            // screen; null shows the timer-is-on error.
            State.TIMER_IS_ON -> scope.launch {
                interactor.checkPhone(phone)?.let { isUserExist ->
                    router.openPinScreen(
                        phone,
                        formattedPhone,
                        args.isNewUser,
                        isUserExist,
                        args.socialUser,
                        args.isVerified,
                        args.source,
                        args.isMySelf
                    )
                } ?: view.doIfAttached {
                    val message = R.string.account_phone_timer_is_on
                    analytics.track(
                        ClickhouseEvent.LkPhoneCodeRequestFailedEvent(
                            args.socialUser?.socialType.socialTypeCode(),
                            LkSource.MY_PROFILE,
                            args.isMySelf,
                            resources.getString(message)
                        )
                    )
                    showError(message)
                }
            }
            State.READY -> {
                // Progress is cleared after requestPin returns or fails.
                router.setProgress(true)
                if (args.isNewUser) {
                    // Falls back to "phone" when there is no social user or social type.
                    val source = args.socialUser?.socialType?.serverValue ?: "phone"
                    analyticsTracker.track(AnalyticsEvent.PhoneRequested(source))
                }
                // Passed to launch, this handler replaces the scope's logger for this coroutine
                // only, so a thrown error also resets progress and shows the server error.
                val handler = CoroutineExceptionHandler { _, _ ->
                    router.setProgress(false)
                    view.doIfAttached { showError(R.string.account_phone_server_error_title) }
                }
                scope.launch(handler) {
                    val result = interactor.requestPin(phone, args.isNewUser, args.isVerified)
                    router.setProgress(false)
                    view.doIfAttached {
                        setCannotLoginVisible(result.isSmugglingWay)
                    }
                    val isUserExist = result.isUserExist
                    if (result.isSuccess) {
                        // On success, createTimer with shouldGoForward true starts the countdown
                        // and opens the pin screen.
                        view.doIfAttached(AccountPhoneView::startSmsRetriever)
                        createTimer(isUserExist, true)
                    } else {
                        val error = result.error
                        analytics.track(
                            ClickhouseEvent.LkPhoneCodeRequestFailedEvent(
                                args.socialUser?.socialType.socialTypeCode(),
                                LkSource.MY_PROFILE,
                                args.isMySelf,
                                error.code
                            )
                        )
                        // UNKNOWN maps to a generic message; any other error supplies its own
                        // string resource.
                        val messageRes =
                            if (error == AccountError.UNKNOWN) {
                                R.string.account_phone_sent_error
                            } else {
                                error.message
                            }
                        view.doIfAttached {
                            showError(messageRes)
                        }
                        // For CHECK_OFTEN only the countdown starts, and the user stays on this
                        // screen.
                        if (error == AccountError.CHECK_OFTEN) createTimer(isUserExist, false)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
    }

    /**
     * Values produced by the state getter; only READY and TIMER_IS_ON enable the request button.
     */
    enum class State {NUMBER_NOT_EDITED, NUMBER_NOT_VALID, TIMER_IS_ON, READY}

    /**
     * Logs any uncaught coroutine exception under TAG and does nothing else.
     */
    private class ExceptionLogger(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            log(TAG, exception)
        }
    }

    companion object {
        private const val TAG = "Logger TAG"
    }
}
