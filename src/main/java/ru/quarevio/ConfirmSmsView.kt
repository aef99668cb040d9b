package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** What the SMS code screen opens with. isLogin: log in or register; else the code confirms a phone change. */
class ConfirmSmsArguments(
    val phone: String,
    val maskedPhone: String,
    val isLogin: Boolean = true,
    val isRegistered: Boolean = true,
    val isTwoFactor: Boolean = false,
    val fromProfile: Boolean = false,
    val socialUser: SocialUser? = null,
    val lkSource: LkSource = LkSource.FORCE_LOGIN,
)

/** The answer to a code step. */
class AuthResponse(
    val isSuccess: Boolean,
    val error: AccountError? = null,
    val shouldOpenSmugglingWay: Boolean = false,
)

/** Sends and checks the SMS code, and keeps the resend countdown of each number. */
interface AuthInteractor {
    fun getTimer(phone: String): ReceiveChannel<Int>?
    fun startTimer(phone: String, seconds: Int): ReceiveChannel<Int>?
    fun stopTimer(phone: String)
    suspend fun sendCode(phone: String, isLogin: Boolean, isTwoFactor: Boolean): AuthResponse
    suspend fun login(phone: String, pin: String, isTwoFactor: Boolean): AuthResponse
    suspend fun checkPin(phone: String, pin: String, isTwoFactor: Boolean): AuthResponse
    suspend fun editPhone(phone: String, pin: String): AuthResponse
    fun shouldOpenSmugglingWay(): Boolean
    fun onCannotLogin()
}

/** Where the SMS code screen goes. */
interface ConfirmSmsRouter {
    fun exit()
    fun openCannotLogin(show: Boolean)
    fun finishAuth()
    fun openRegistration(phone: String, pin: String, socialUser: SocialUser?, isTwoFactor: Boolean, lkSource: LkSource, fromProfile: Boolean)
    fun onPhoneChanged()
}

/** What the SMS code screen's fragment tells its presenter. */
interface ConfirmSmsViewOutput : Presenter {
    fun saveState(bundle: Bundle)
    fun restoreState(bundle: Bundle)
    fun onViewCreatedFirstTime()
    fun onBackPressed()
    fun onPinSubmitted(pin: String)
    fun submitPin(pin: String)
    fun onSetAutoPin()
    fun onAuthSmsReceived(pin: String)
    fun onSendAgainClicked()
    fun onPinEdited(pin: String)
    fun onCannotLoginClicked()

    override fun onSaveInstanceState(outState: Bundle) = saveState(outState)

    override fun onRestoreInstanceState(savedInstanceState: Bundle) = restoreState(savedInstanceState)
}

/** The SMS code screen. */
interface ConfirmSmsView {
    fun setCannotLoginVisible(isVisible: Boolean)
    fun setPinError(isError: Boolean)
    fun setErrorVisible(isVisible: Boolean)
    fun setPending(isPending: Boolean)
    fun autoFillPin(pin: String)
    fun showDescription(phone: String)
    fun setSendButtonVisible(isVisible: Boolean)
    fun showResendDelay(delay: String?)
    fun setSendAgainEnabled(isEnabled: Boolean)
    fun setPinAutoFilled(isAutoFilled: Boolean)
    fun showError(@StringRes messageRes: Int)
    fun hideKeyboard()
}

/** Carries the code that the SMS retriever read to the SMS code screen. */
class ConfirmSmsViewModel : ViewModel() {
    val inputLiveData = MutableLiveData<String>()
}

/** LiveData for one-off events (progress on and off) that a screen posts to itself. */
class EventLiveData<T> : MutableLiveData<T>()
