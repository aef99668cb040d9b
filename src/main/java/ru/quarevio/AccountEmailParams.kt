package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser

/** What the e-mail screen opens with: the current address, and whether it is part of the forced login. */
class AccountEmailParams(
    val email: String?,
    val isForceLogin: Boolean = false,
    val socialUser: SocialUser? = null,
)
