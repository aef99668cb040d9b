package ru.quarevio

import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.LkSource

/** Why the enter-phone screen is open: the sign-in flow of the account, or a change of the profile's phone. */
sealed class PhoneScreenMode(val title: String?) {
    class Lk(private val lkSource: LkSource, private val authFlow: Boolean, title: String? = null) : PhoneScreenMode(title) {
        override fun source(): LkSource = lkSource

        override fun isAuthFlow(): Boolean = authFlow
    }

    class Profile(title: String? = null) : PhoneScreenMode(title)

    open fun source(): LkSource = LkSource.MY_PROFILE

    open fun isAuthFlow(): Boolean = false

    fun titleResId(): Int = R.string.enter_phone_title
}

/** The enter-phone screen's arguments: the phone it starts with and its mode. */
class EnterPhoneConfig(val defaultPhone: String, val screenMode: PhoneScreenMode)

/** The last phones that codes went to, and the resend countdown of each. */
interface PhoneRepository {
    fun isValidPhone(phone: String): Boolean
    fun lastRequestedPhone(): String?
    suspend fun requestCode(phone: String)

    /** Seconds left until another code may go to this phone, or null when none was sent. */
    fun observeTimer(phone: String): kotlinx.coroutines.channels.ReceiveChannel<Int>?
    fun cancelTimer(phone: String)
}

/** Where the sign-in goes from the enter-phone screen. */
interface AuthRouter {
    fun requestCode(phone: String)
    fun openSmsScreen(phone: String)
}

interface PhoneView {
    fun setTitle(title: String)
    fun setBackVisible(visible: Boolean)
    fun showLegalText(text: CharSequence, onClick: () -> Unit)
    fun setFormattedPhone(phone: String)
    fun setSubmitEnabled(enabled: Boolean)
    fun setProgress(visible: Boolean)
    fun showTimer(text: String)
    fun resetTimer()
    fun showError(message: Int)
    fun clearErrors()
}

interface PhonePresenter : Presenter {
    val errorTracker: ErrorHandler3

    fun getScreenName(): String

    fun onPhoneTextChanged(phone: String, formattedPhone: String, phoneMaskFilled: Boolean)
    fun onRequestPinClicked()
    fun hideProgress()
    fun showFormattedPhone()
    fun createTimer(shouldGoForward: Boolean)

    fun showErrorMessage(message: String) =
        errorTracker.reportBanner(message, ru.quarevio.shared.errortracker.data.ErrorType.CLIENT_ERROR, getScreenName())
}
