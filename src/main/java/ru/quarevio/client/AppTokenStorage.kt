/*
 * Maps the token module's storage calls onto the app's credential store, preferences session and
 * push token provider, and keeps the module's endpoints, notification switches and transition flag
 * in the private "token_storage" preferences. Saving turns a holder into a typed credential and
 * puts its network id into the session; reading reverses this, with the session's user id as the
 * holder's network id.
 */
package ru.quarevio.client

import android.content.Context
import ru.quarevio.Credential
import ru.quarevio.CredentialStore
import ru.quarevio.CredentialsHolder
import ru.quarevio.PushTokenProvider
import ru.quarevio.TokenStorageDelegate
import ru.quarevio.shared.network.credential.JwtCredentialType

/**
 * The old JS token module's storage over the app's own: the token in the credential store, the
 * network id as the session's user, the push token; the module's settings in its preferences.
 */
internal class AppTokenStorage(
    context: Context,
    private val credentials: CredentialStore,
    private val session: PreferencesUserSession,
) : TokenStorageDelegate {
    private val preferences = context.getSharedPreferences("token_storage", Context.MODE_PRIVATE)
    private val tokens = PushTokenProvider(context)

    override fun saveCredentials(credentials: CredentialsHolder) {
        // A holder whose network id is null or empty is stored as a SESSION credential; any other
        // holder is stored as CLIENT.
        val type = if (credentials.networkId.isNullOrEmpty()) JwtCredentialType.SESSION else JwtCredentialType.CLIENT
        this.credentials.save(Credential(credentials.token, type))
        // The session id is set only when the network id parses as an Int: "42" sets 42, while
        // "abc" leaves the id unchanged even though the token was saved as CLIENT.
        credentials.networkId?.toIntOrNull()?.let(session::setId)
    }

    /**
     * ORDER credentials are hidden from the module, which gets null as if nothing were stored.
     */
    override fun getCredentials(): CredentialsHolder? = credentials.load()
        ?.takeIf { it.type != JwtCredentialType.ORDER }
        ?.let { CredentialsHolder(it.token, session.userId) }

    override fun clearToken() = credentials.clear()

    override fun getEndpoints(): String? = preferences.getString(ENDPOINTS, null)

    override fun setEndpoints(endpoints: String) = preferences.edit().putString(ENDPOINTS, endpoints).apply()

    override fun getNotificationsToken(): String? = tokens.getPushToken()

    override fun setNotificationsStatuses(isPushEnabled: Boolean, isEmailEnabled: Boolean) =
        preferences.edit().putBoolean(PUSH, isPushEnabled).putBoolean(EMAIL, isEmailEnabled).apply()

    /**
     * Both switches read as on until setNotificationsStatuses writes them.
     */
    override fun isPushEnabled() = preferences.getBoolean(PUSH, true)

    override fun isEmailEnabled() = preferences.getBoolean(EMAIL, true)

    /**
     * This stays true until markForcedTransitionFinished has run once, because the flag is absent
     * before that.
     */
    override fun isForcedTransitionFromKMP() = !preferences.getBoolean(TRANSITION_FINISHED, false)

    override fun markForcedTransitionFinished() = preferences.edit().putBoolean(TRANSITION_FINISHED, true).apply()

    private companion object {
        const val ENDPOINTS = "endpoints"
        const val PUSH = "push_enabled"
        const val EMAIL = "email_enabled"
        const val TRANSITION_FINISHED = "forced_transition_finished"
    }
}
