package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import logintype.SocialLoginType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** The social login screen's arguments: the network, where the login began, and whether it signs a new client up. */
class EnterSocialState(val socialType: SocialLoginType, val source: LkSource, val isRegistration: Boolean)

/** The social login screen's state: nothing of its own besides the loading and the error. */
@Parcelize
data class EnterSocialViewState(
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<EnterSocialViewState.Social> {
    override val payload: Social? get() = null

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    object Social : ScreenPayload
}

/** What the social login screen asks its view to do. */
sealed class EnterSocialAction : ViewEvent {
    /** Start the network's sign-in. */
    class SocialLoginAction(val socialType: SocialLoginType) : EnterSocialAction()
}

/** How a network's sign-in ended. */
sealed class AuthResult {
    class AuthSuccess(val data: SocialUser) : AuthResult()

    class AuthFailure(val error: AuthError) : AuthResult()

    object Cancelled : AuthResult()
}

/** Why a sign-in failed: the network's code and a message to show. */
class AuthError(val code: String?, @StringRes val message: Int?)

interface EnterSocialView {
    fun onAuthSuccess(user: SocialUser)
    fun showErrorMessage(@StringRes message: Int)
}

interface EnterSocialContract {
    fun onSocialAuthResult(result: AuthResult)
    fun onSocialRetryClicked()
}
