package ru.quarevio.client.networking

import android.content.SharedPreferences
import dagger.Lazy
import ru.quarevio.Credential
import ru.quarevio.CredentialStore
import ru.quarevio.shared.network.credential.JwtCredentialType

/**
 * The JWT credential between runs. The engine clears it when the backend refuses to renew it: a
 * signed-in client's credential cleared so has expired, and the client is logged out.
 */
class NetworkJwtCredentialStorage(
    private val store: CredentialStore,
    val ordersRepository: Lazy<out OrdersCache>,
    private val session: Session,
    val lazyHandler: Lazy<ExpireHandler>,
) : CredentialStore {
    private val expireCredentialEvent: (Boolean) -> Unit = ExpiredCredentialCleanup(this)

    fun session(): Session = session

    override fun load(): Credential? = store.load()

    override fun save(credential: Credential) = store.save(credential)

    override fun clear() {
        val expired = store.load()?.type == JwtCredentialType.CLIENT
        store.clear()
        if (expired) expireCredentialEvent(true)
    }

    /** The orders kept on the device (the orders repository's cache). */
    fun interface OrdersCache {
        fun clearCache()
    }

    /** The signed-in client's session. */
    interface Session {
        var temporaryToken: String?
        var authKey: String?
        val storage: Storage
        fun clearCache()
        fun onCredentialsExpired()
    }

    interface Storage {
        val preferences: SharedPreferences
    }

    /** Tells the app's screens that the client was logged out. */
    fun interface ExpireHandler {
        fun notifyExpired()
    }
}
