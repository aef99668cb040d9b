package ru.quarevio

import ru.quarevio.shared.account.data.result.AuthStrategyUseResponse

/** Keeps the last strategy reply, whose descriptors the next step sends. */
interface AuthLocalDataSource {
    suspend fun saveUseResponse(response: AuthStrategyUseResponse)
    suspend fun getCurrentStrategyDescriptor(): String
    suspend fun getCurrentStepDescriptor(): String
}
