/*
 * Presenter events of social login: the result of the network's sign-in, and a retry after it
 * fails.
 */
package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import logintype.SocialLoginType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

interface EnterSocialContract {
    fun onSocialAuthResult(result: AuthResult)
    fun onSocialRetryClicked()
}
