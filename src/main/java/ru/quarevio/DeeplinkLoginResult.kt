package ru.quarevio

import ru.quarevio.shared.account.data.AccountInfo

sealed class DeeplinkLoginResult {
    /** The link has no token, or names the account already logged in. */
    object Ignored : DeeplinkLoginResult()
    object Failed : DeeplinkLoginResult()
    class Success(val token: Credential, val accountInfo: AccountInfo) : DeeplinkLoginResult()
}
