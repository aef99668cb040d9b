package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import logintype.SocialLoginType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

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
