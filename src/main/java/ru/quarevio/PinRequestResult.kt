package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** The answer to a PIN request. */
class PinRequestResult(
    val isSuccess: Boolean,
    val isUserExist: Boolean,
    val isSmugglingWay: Boolean,
    val error: AccountError,
)
