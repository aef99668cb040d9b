/*
 * Presenter of the SMS code screen, which handles code entry, auto-filled codes, the resend timer,
 * confirmation failures and errors.
 */
package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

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

    /**
     * The default handleError passes the error, the view and getScreenName() to the source from
     * getErrorSource(), so an implementor only supplies those two.
     */
    fun handleError(error: Throwable, view: ErrorView): ErrorType = getErrorSource().handle(error, view, getScreenName())
}
