/*
 * Calls the phone presenter makes on its screen: progress, the cannot-login entry, the resend
 * countdown shown as ready text or hidden, the number, the request button's state and errors as
 * string resources.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** The phone screen. */
interface AccountPhoneView {
    fun showProgress(show: Boolean)
    fun setCannotLoginVisible(show: Boolean)
    fun startSmsRetriever()
    fun showResendTime(reSendTime: String)
    fun hideResendTime()
    fun showPhone(phone: String)
    fun setRequestPinEnabled(enabled: Boolean)
    fun showError(@StringRes messageRes: Int)
    fun hideKeyboard()
}
