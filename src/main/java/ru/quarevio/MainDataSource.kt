package ru.quarevio

/** The main screen's unfinished wizard sessions: kept here, hidden on the server. */
interface MainDataSource {
    suspend fun removeSessionRemotely(id: String): Boolean

    fun popSession(id: String): MainBlock.ProfileBlock?

    fun saveSession(profile: MainBlock.ProfileBlock)

    fun findSession(id: String): MainBlock.ProfileBlock?

    fun clear()

    suspend fun getAllSessions(): List<MainBlock.ProfileBlock>

    fun addSession(profile: MainBlock.ProfileBlock)
}
