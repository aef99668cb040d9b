package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser

/** What the e-mail screen opens with: the current address, and whether it is part of the forced login. */
class AccountEmailParams(
    val email: String?,
    val isForceLogin: Boolean = false,
    val socialUser: SocialUser? = null,
)

/** Saves a new e-mail address and answers through [AccountEmailInteractorOutput]. */
interface AccountEmailInteractor {
    fun updateEmail(email: String)
}

interface AccountEmailInteractorOutput {
    fun onEmailUpdated(email: String)
    fun onEditFailure(error: AccountError)
    fun onEmailUpdatedError(error: Throwable)
}

/** Where the e-mail screen goes when it is done. */
interface AccountEmailModel {
    fun back()
}

/** What the e-mail screen's fragment tells its presenter. */
interface AccountEmailPresenterApi : Presenter {
    fun onViewCreated()
    fun onSubmitEmail(email: String)
    fun onEmailChanged(email: String)
    fun onSkipClick()
    fun onDialogSubmittedButtonClick()
    fun onBackPressed()
    fun onRestoreState(bundle: Bundle)
    fun onSaveState(outState: Bundle)

    override fun onSaveInstanceState(outState: Bundle) = onSaveState(outState)

    override fun onRestoreInstanceState(savedInstanceState: Bundle) = onRestoreState(savedInstanceState)
}

/** The e-mail screen. */
interface AccountEmailView {
    fun setEmail(email: String)
    fun setProgressVisible(visible: Boolean)
    fun setSubmitEnabled(enabled: Boolean)
    fun setLoading(loading: Boolean)
    fun showError(@StringRes messageRes: Int)
    fun showSuccess()
    fun displayResultPopUp(email: String)
}
