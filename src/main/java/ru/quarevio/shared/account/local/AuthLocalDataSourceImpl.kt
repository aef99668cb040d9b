/*
 * Holds the latest auth strategy response in memory, guarded by a mutex so concurrent saves and
 * reads see a whole value. The descriptor getters read the strategy from it and throw
 * IllegalStateException until saveUseResponse has been called once.
 */
package ru.quarevio.shared.account.local

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.quarevio.AuthLocalDataSource
import ru.quarevio.shared.account.data.result.AuthStrategyUseResponse

internal class AuthLocalDataSourceImpl : AuthLocalDataSource {

    private val mutex = Mutex()
    /**
     * This field is only ever set, never cleared, so a saved response stays until a later save
     * replaces it.
     */
    private var cachedResponse: AuthStrategyUseResponse? = null

    override suspend fun saveUseResponse(response: AuthStrategyUseResponse): Unit = mutex.withLock {
        cachedResponse = response
    }

    override suspend fun getCurrentStrategyDescriptor(): String = getCurrentResponse().strategy.strategyDescriptor
    override suspend fun getCurrentStepDescriptor(): String = getCurrentResponse().strategy.stepDescriptor

    private suspend fun getCurrentResponse(): AuthStrategyUseResponse = mutex.withLock {
        cachedResponse
            ?: error("Текущий результат авторизации отсутствует, необходимо выполнить инициализацию через AuthRepository.start")
    }
}
