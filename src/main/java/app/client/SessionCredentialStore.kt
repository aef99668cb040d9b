/*
 * Adapts the user manager to the credential store. Reads prefer a stored token over a stored
 * session, saves are routed by session type, and clearing runs inside a reset event sent through
 * the notifications dispatcher. Both dependencies come through providers and are fetched when
 * used.
 */
package app.client

import credentials.CredentialStore
import credentials.DeviceSession
import credentials.SessionType
import events.NotificationEvents
import javax.inject.Provider
import notifications.NotificationsDispatcher
import user.UserManager

/**
 * Magazyn sesji
 * @param _userManager dostarczyciel menadżera użytkownika
 * @param notificationsDispatcher dostarczyciel dyspozytora
 */
class SessionCredentialStore(

    private val _userManager: Provider<UserManager>,

    private val notificationsDispatcher: Provider<NotificationsDispatcher>

) : CredentialStore {

    /**
     * Menadżer użytkownika
     */
    private val userManager: UserManager get() = _userManager.get()

    /**
     * Pobierz poświadczenie
     * @return Poświadczenie/null
     */
    override fun getCredential(): DeviceSession? {
        // A token wins over a session. Its type is CLIENT when the user has the client role,
        // otherwise ORDER.
        val token = userManager.currentToken(false)
        if (token != null) {
            val type = if (userManager.hasClientRole()) {
                SessionType.CLIENT
            } else SessionType.ORDER
            return DeviceSession(token, type)
        }
        val session = userManager.currentSession()
        if (session != null) {
            return DeviceSession(session, SessionType.SESSION)
        }
        return null
    }

    /**
     * Wyzeruj poświadczenie
     */
    override fun clearCredential(credential: DeviceSession?) {
        // The passed credential is ignored. The reset event's callback clears the token, session
        // and profile, then marks the user unauthorized.
        notificationsDispatcher.get().dispatch(NotificationEvents.ResetEvent(false) { _ ->
            userManager.clearToken()
            userManager.clearSession()
            userManager.clearProfile()
            userManager.markAuthorized(false)
        })
    }

    /**
     * Ustaw poświadczenie
     */
    override fun saveCredential(credential: DeviceSession) {
        // Only SESSION goes to session storage; any other type is saved as a token.
        if (credential.type == SessionType.SESSION) {
            userManager.saveSession(credential.accessToken)
        } else {
            userManager.saveToken(credential.accessToken)
        }
    }
}
