package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** What the phone screen opens with: the current number ("" for none) and who asks for a PIN. */
class AccountPhoneArgs(
    val phone: String = "",
    val isNewUser: Boolean = true,
    val isVerified: Boolean = false,
    val isMySelf: Boolean = false,
    val socialUser: SocialUser? = null,
    val source: LkSource = LkSource.FORCE_LOGIN,
)

/** The answer to a PIN request. */
class PinRequestResult(
    val isSuccess: Boolean,
    val isUserExist: Boolean,
    val isSmugglingWay: Boolean,
    val error: AccountError,
)

/** Asks the backend for an SMS PIN and keeps a resend countdown per number. */
interface AccountPhoneInteractor {
    fun needsTimer(phone: String): Boolean
    fun startTimer(phone: String, seconds: Int): ReceiveChannel<Int>?
    fun observeTimer(phone: String): ReceiveChannel<Int>?
    fun cancelTimer(phone: String)
    suspend fun checkPhone(phone: String): Boolean?
    suspend fun requestPin(phone: String, isNewUser: Boolean, isVerified: Boolean): PinRequestResult
    fun shouldOpenSmugglingWay(): Boolean
    fun onCannotLogin()
}

/** Where the phone screen goes. */
interface AccountPhoneRouter {
    fun openPinScreen(
        phone: String,
        formattedPhone: String,
        isNewUser: Boolean,
        isUserExist: Boolean,
        socialUser: SocialUser?,
        isVerified: Boolean,
        source: LkSource,
        isMySelf: Boolean,
    )
    fun setProgress(show: Boolean)
    fun showCannotLogin(show: Boolean)
    fun back()
}

/** What the phone screen's fragment tells its presenter. */
interface AccountPhoneContract : Presenter {
    fun onPhoneTextChanged(newPhone: String, newFormattedPhone: String, maskFilled: Boolean)
    fun onRequestPinClicked()
    fun onCannotLoginClicked()
    fun onBackPressed()
    fun onRestoreState(bundle: Bundle)
    fun onSaveState(bundle: Bundle)

    override fun onSaveInstanceState(outState: Bundle) = onSaveState(outState)

    override fun onRestoreInstanceState(savedInstanceState: Bundle) = onRestoreState(savedInstanceState)
}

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
