/*
 * The calls the presenter makes to update the SMS code screen: its pin field, error and pending
 * states, resend control and keyboard.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** The SMS code screen. */
interface ConfirmSmsView {
    fun setCannotLoginVisible(isVisible: Boolean)
    fun setPinError(isError: Boolean)
    fun setErrorVisible(isVisible: Boolean)
    fun setPending(isPending: Boolean)
    fun autoFillPin(pin: String)
    fun showDescription(phone: String)
    fun setSendButtonVisible(isVisible: Boolean)
    /**
     * The delay arrives as ready text and may be null.
     */
    fun showResendDelay(delay: String?)
    fun setSendAgainEnabled(isEnabled: Boolean)
    fun setPinAutoFilled(isAutoFilled: Boolean)
    /**
     * Takes a string resource id, not the text itself.
     */
    fun showError(@StringRes messageRes: Int)
    fun hideKeyboard()
}
