/*
 * Keeps profile blocks for abandoned sessions in a local store and hides sessions on the server.
 * The local operations pass straight through to the local data source. The remote hide is the only
 * call wrapped in error handling.
 */
package ru.quarevio.client.repository.abandon

import ru.quarevio.AbandonSessionsLocalDataSource
import ru.quarevio.AbandonSessionsRemoteDataSource
import ru.quarevio.ErrorReporter
import ru.quarevio.MainBlock
import ru.quarevio.MainDataSource

class AbandonSessionsRepositoryImpl(
    private val localDataSource: AbandonSessionsLocalDataSource,
    private val remoteDataSource: AbandonSessionsRemoteDataSource,
    private val errorHandler: ErrorReporter,
) : MainDataSource {
    /**
     * Any exception from the remote call, including a rejected response, is reported and becomes
     * false. Callers therefore cannot tell a failure from the server returning success = false.
     */
    override suspend fun removeSessionRemotely(id: String): Boolean = runCatching {
        remoteDataSource.hideSession(id)
    }.getOrElse {
        errorHandler.report(it)
        false
    }

    /**
     * find must run before remove so that the block returned is the one just taken out.
     */
    override fun popSession(id: String): MainBlock.ProfileBlock? {
        val session = localDataSource.find(id)
        localDataSource.remove(id)
        return session
    }

    /**
     * saveSession and addSession both call the same save.
     */
    override fun saveSession(profile: MainBlock.ProfileBlock) {
        localDataSource.save(profile)
    }

    override fun findSession(id: String): MainBlock.ProfileBlock? {
        return localDataSource.find(id)
    }

    override fun clear() {
        localDataSource.clear()
    }

    override suspend fun getAllSessions(): List<MainBlock.ProfileBlock> {
        return localDataSource.getAll()
    }

    override fun addSession(profile: MainBlock.ProfileBlock) {
        localDataSource.save(profile)
    }
}
