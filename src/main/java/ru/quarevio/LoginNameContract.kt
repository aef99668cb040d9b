package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.LkSource

/** What the registration name screen tells its presenter. */
interface LoginNameContract : Presenter {
    fun onRestoreState(bundle: Bundle)

    fun onSaveState(bundle: Bundle)

    fun updateToolbarTitle()

    fun onViewReady()

    fun onBackClicked()

    fun onNameChanged(name: String)

    fun onGenderChanged(gender: Gender)

    fun onEmailChanged(email: String)

    fun onSubmitClicked()
}

/** The registration name screen: name, e-mail (social users only) and gender. */
interface LoginNameView {
    fun setTitle(title: String)

    fun setName(name: String)

    fun setEmail(email: String)

    fun setEmailVisible(isVisible: Boolean)

    fun setSubmitEnabled(isEnabled: Boolean)

    fun setLoading(isLoading: Boolean)

    fun showError(@StringRes message: Int)

    fun clearErrors()
}

interface LoginNameRouter {
    fun goBack()

    fun openMain()

    fun openLoginPhoto(socialUser: SocialUser?, loginType: LoginContext.LoginType)
}

/** How registration answers: the new user, an account error the server named, or a failure. */
interface LoginNameCallbacks {
    fun onRegistrationSuccess(user: User)

    fun onRegistrationFailure(error: AccountError)

    fun onRegistrationError(throwable: Throwable)
}

/** Registers the user with the name, e-mail and gender given; answers through [LoginNameCallbacks]. */
interface RegistrationInteractor {
    fun register(name: String, email: String, gender: String?, ref: String?, campaign: String?)
}

/** What the registration name screen was opened with. */
interface LoginNameSocialData {
    /** The social profile the user signed in with; null on the phone path. */
    val socialUser: SocialUser?
    val lkSource: LkSource
    /** Whether the screen was reached through the authorization flow. */
    val flowType: Boolean
    val ref: String?
    val campaign: String?
}
