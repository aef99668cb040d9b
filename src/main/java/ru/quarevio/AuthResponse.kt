package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** The answer to a code step. */
class AuthResponse(
    val isSuccess: Boolean,
    val error: AccountError? = null,
    val shouldOpenSmugglingWay: Boolean = false,
)
