/*
 * Callbacks of the social login screen: a signed-in social user, or an error message given as a
 * string resource.
 */
package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import logintype.SocialLoginType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

interface EnterSocialView {
    fun onAuthSuccess(user: SocialUser)
    fun showErrorMessage(@StringRes message: Int)
}
