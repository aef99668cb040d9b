package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** Where the SMS code screen was opened from, for its analytics. */
sealed class SmsSource {
    class Lk(val source: LkSource, private val loginType: String = "phone", val fromAuthorization: Boolean = false) :
        SmsSource() {
        fun code(): String = loginType
    }

    object Profile : SmsSource()
}

/** The SMS code screen's arguments: the phone the code went to, the title, the resend timeout in seconds. */
class PinState(val phone: String, val source: SmsSource, val title: String? = null, val timeout: Int? = null)

/** Why a code was not confirmed: whether the input's error mark is cleared, and whether the code came by itself. */
class ConfirmFailure(val resetError: Boolean, val autoPin: Boolean)

/** The resend countdown of each phone: seconds left, one a tick, down to 0. */
interface SmsInteractor {
    suspend fun setTimer(phone: String, seconds: Int)

    /** The ticks of the phone's countdown, or null when no countdown runs. */
    suspend fun startTimer(phone: String): ReceiveChannel<Int>?

    fun cancelTimer(phone: String)
}

/** What the SMS code screen asks of the login: check a code, send another. */
interface PinActions {
    fun submitPin(pin: String)
    fun resend()
}

/** Takes a screen's errors and says what kind each one is. */
fun interface ErrorDataSource {
    fun handle(error: Throwable, view: ErrorView, screenName: String): ErrorType
}

interface EnterSmsView {
    fun setTitle(title: String)
    fun setPhone(phone: String)
    fun clearPinInput()
    fun fillPin(pin: String)
    fun setTimerText(text: String)
    fun setResendEnabled(enabled: Boolean)
    fun setPinInvalid(invalid: Boolean)
    fun showAutoPinSet()
    fun setProgressVisible(visible: Boolean)
    fun showErrorTitle(title: Int)
    fun hideKeyboard()
}

interface EnterSmsContract : Presenter {
    fun onConfirmFail(fail: ConfirmFailure)
    fun createTimer(timerLength: Int)
    fun restartTimer()
    fun hideProgress()
    fun onAuthSmsReceived(pin: String)
    fun processEnteredPin(pin: String)
    fun onResendPin()
    fun onSetAutoPin()
    fun onPinInput(pin: String)
    fun onPinEdited()
    fun onErrorDismissed()
    fun getErrorSource(): ErrorDataSource
    fun getScreenName(): String

    fun handleError(error: Throwable, view: ErrorView): ErrorType = getErrorSource().handle(error, view, getScreenName())
}
