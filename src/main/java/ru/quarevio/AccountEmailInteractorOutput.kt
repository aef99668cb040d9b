/*
 * Answers to an e-mail update: the saved address, an AccountError refusal, or a thrown failure.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser

interface AccountEmailInteractorOutput {
    fun onEmailUpdated(email: String)
    fun onEditFailure(error: AccountError)
    fun onEmailUpdatedError(error: Throwable)
}
