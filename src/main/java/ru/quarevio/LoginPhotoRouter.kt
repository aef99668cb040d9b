package ru.quarevio

import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** Where the login host's steps go: name, photo, e-mail, back to the phone, and the end of the login. */
interface LoginPhotoRouter {
    fun openLoginPhoto(user: SocialUser?, type: LoginContext.LoginType)

    fun returnToAccountPhone()

    fun openAccountEmail(context: LoginContext)

    fun openLoginName(email: String, phone: String, socialUser: SocialUser?, auth: Boolean, source: LkSource, register: Boolean)

    fun notifyLoginChanged()

    fun onLoginCompleted()

    fun finishLogin()

    fun restartLogin(afterLogout: Boolean)

    fun navigateBack()
}
