package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser

/** Where the e-mail screen goes when it is done. */
interface AccountEmailModel {
    fun back()
}
