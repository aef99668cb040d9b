package ru.quarevio

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import androidx.annotation.StringRes
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser

/** What the e-mail screen opens with: the current address, and whether it is part of the forced login. */
@Parcelize
class AccountEmailParams(
    val email: String?,
    val isForceLogin: Boolean = false,
    val socialUser: SocialUser? = null,
) : Parcelable
