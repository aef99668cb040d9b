/*
 * Works as a Boolean callback that wipes cached orders and session credentials, then signals
 * expiry to the session and to a lazily obtained handler.
 */
package ru.quarevio.client.networking

// Clears local orders and every stored credential once the credential has expired
internal class ExpiredCredentialCleanup(val credentialStorage: NetworkJwtCredentialStorage) : (Boolean) -> Unit {
    /**
     * The Boolean argument is not used.
     */
    override fun invoke(value: Boolean) {
        credentialStorage.ordersRepository.get().clearCache()
        with(credentialStorage.session()) {
            temporaryToken = null
            val editor = storage.preferences.edit()
            editor.remove("pref_temp_token")
            editor.apply()
        }
        credentialStorage.session().clearCache()
        credentialStorage.session().authKey = null
        // The notifications run last, after all state has been cleared.
        credentialStorage.session().onCredentialsExpired()
        credentialStorage.lazyHandler.get().notifyExpired()
    }
}
