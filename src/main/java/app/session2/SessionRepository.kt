/*
 * Contract for saving a session id, checking whether a session is active and reporting its type.
 */
package app.session2

interface SessionRepository {

    enum class SessionType {
        CRASHLYTICS,
        PERFORMANCE,
        MATT_SAYS_HI
    }

    data class SessionDetails(val sessionId: String)

    fun saveSession(sessionDetails: SessionDetails)

    fun isSessionActive(): Boolean

    fun getSessionType(): SessionType
}
