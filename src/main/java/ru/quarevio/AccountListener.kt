package ru.quarevio

import ru.quarevio.client.repositories.user.data.User

/** Takes the account that a refresh loaded to the account screen's business. */
class AccountListener(private val manager: AccountManager) {
    fun onLoaded(user: User) = manager.onAccountLoaded(user)
}
