package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import logintype.SocialLoginType
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** How a network's sign-in ended. */
sealed class AuthResult {
    class AuthSuccess(val data: SocialUser) : AuthResult()

    /** The network that failed, where the caller knows it. */
    class AuthFailure(val error: AuthError, val socialType: SocialType? = null) : AuthResult()

    object Cancelled : AuthResult()
}
