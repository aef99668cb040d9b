package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.LkSource

/** How registration answers: the new user, an account error the server named, or a failure. */
interface LoginNameCallbacks {
    fun onRegistrationSuccess(user: User)

    fun onRegistrationFailure(error: AccountError)

    fun onRegistrationError(throwable: Throwable)
}
