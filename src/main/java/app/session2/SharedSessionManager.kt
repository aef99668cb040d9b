/*
 * Keeps one shared session repository, set explicitly or on first refresh, and refreshes it only
 * when it needs it.
 */
package app.session2

import sessions.SharedSessionRepository

object SharedSessionManager {

    private lateinit var sharedSessionRepository: SharedSessionRepository

    fun getSharedSessionRepository(): SharedSessionRepository {
        return sharedSessionRepository
    }

    fun setSharedSessionRepository(session: SharedSessionRepository) {
        sharedSessionRepository = session
    }

    @JvmStatic
    fun refreshSession() {
        try {
            // Falls back to the singleton when nothing was set. Calling the getter before any set
            // or refresh throws, since the lateinit field is uninitialized.
            if (!this::sharedSessionRepository.isInitialized) {
                setSharedSessionRepository(SharedSessionRepository.getInstance())
            }
            // Any Exception from lookup or refresh is swallowed.
            if (getSharedSessionRepository().needsRefresh()) {
                getSharedSessionRepository().refresh()
            }
        } catch (e: Exception) {
            // Błędy odświeżania są ignorowane
        }
    }
}
