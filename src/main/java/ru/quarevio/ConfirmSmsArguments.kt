package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** What the SMS code screen opens with. isLogin: log in or register; else the code confirms a phone change. */
class ConfirmSmsArguments(
    val phone: String,
    val maskedPhone: String,
    val isLogin: Boolean = true,
    val isRegistered: Boolean = true,
    val isTwoFactor: Boolean = false,
    val fromProfile: Boolean = false,
    val socialUser: SocialUser? = null,
    val lkSource: LkSource = LkSource.FORCE_LOGIN,
)
