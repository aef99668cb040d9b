package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser

/** Saves a new e-mail address and answers through [AccountEmailInteractorOutput]. */
interface AccountEmailInteractor {
    fun updateEmail(email: String)
}
