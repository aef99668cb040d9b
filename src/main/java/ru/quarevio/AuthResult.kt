package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import logintype.SocialLoginType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** How a network's sign-in ended. */
sealed class AuthResult {
    class AuthSuccess(val data: SocialUser) : AuthResult()

    class AuthFailure(val error: AuthError) : AuthResult()

    object Cancelled : AuthResult()
}
