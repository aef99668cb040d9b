/*
 * What the SMS code presenter sets on its screen: the title and phone, the code field, the timer
 * text, the resend and progress state, the error title and the keyboard.
 */
package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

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
