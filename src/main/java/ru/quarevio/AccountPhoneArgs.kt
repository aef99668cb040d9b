package ru.quarevio

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import androidx.annotation.StringRes
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** What the phone screen opens with: the current number ("" for none) and who asks for a PIN. */
@Parcelize
class AccountPhoneArgs(
    val phone: String = "",
    val isNewUser: Boolean = true,
    val isVerified: Boolean = false,
    val isMySelf: Boolean = false,
    val socialUser: SocialUser? = null,
    val source: LkSource = LkSource.FORCE_LOGIN,
) : Parcelable
