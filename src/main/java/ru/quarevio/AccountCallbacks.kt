/*
 * Results sent back to the account presenter: the loaded or updated user, the outcome of an e-mail
 * check with the checked address, network failures, account deletion and social sign-in.
 */
package ru.quarevio

import ru.quarevio.client.repositories.user.data.User

/** The account business's answers to the account screen's presenter. */
interface AccountCallbacks {
    fun onUserLoaded(user: User)
    fun onUserUpdated(user: User)
    fun onConfirmEmailTimeReceived(time: Long)
    fun onCheckEmailResult(isSuccess: Boolean, email: String)
    fun onCheckEmailError(e: Throwable, email: String)
    fun onNetworkError(e: Throwable)
    fun onAccountDeleted()
    fun onSocialAuthResult(result: SocialAuthResult)
}
