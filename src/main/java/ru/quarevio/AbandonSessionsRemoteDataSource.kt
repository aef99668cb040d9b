package ru.quarevio

/** Hides a wizard session from the main screen's blocks on the server. */
interface AbandonSessionsRemoteDataSource {
    suspend fun hideSession(sessionId: String): Boolean
}
