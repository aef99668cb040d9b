package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import logintype.SocialLoginType
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.social.rn.data.SocialLoginResult

/** How a network's sign-in ended. */
sealed class AuthResult {
    class AuthSuccess(val data: SocialUser) : AuthResult()

    /** The network that failed, where the caller knows it. */
    class AuthFailure(val error: AuthError, val socialType: SocialType? = null) : AuthResult()

    object Cancelled : AuthResult()

    companion object {
        /** What the network's sign-in screen (SocialLoginActivity) handed back; none, or a cancel, is Cancelled. */
        fun from(result: SocialLoginResult?): AuthResult {
            result ?: return Cancelled
            val type = when (result.loginType) {
                SocialLoginType.VK -> SocialType.VK
                SocialLoginType.GOOGLE -> SocialType.GOOGLE
                else -> return Cancelled
            }
            return when (result) {
                is SocialLoginResult.Success -> AuthSuccess(
                    SocialUser(result.user.userId, result.user.token, result.user.expiresIn?.toLong() ?: 0, type, email = result.user.email),
                )
                is SocialLoginResult.Fail -> if (result.isCancelled) Cancelled else AuthFailure(AuthError(null, null), type)
            }
        }
    }
}
