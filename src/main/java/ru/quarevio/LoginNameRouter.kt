/*
 * Where the registration name step goes: back, to the app's main screen, or on to the photo step
 * with the social profile, if there is one, and the login type.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.LkSource

interface LoginNameRouter {
    fun goBack()

    fun openMain()

    fun openLoginPhoto(socialUser: SocialUser?, loginType: LoginContext.LoginType)
}
