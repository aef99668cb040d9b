package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.LkSource

/** Registers the user with the name, e-mail and gender given; answers through [LoginNameCallbacks]. */
interface RegistrationInteractor {
    fun register(name: String, email: String, gender: String?, ref: String?, campaign: String?)
}
