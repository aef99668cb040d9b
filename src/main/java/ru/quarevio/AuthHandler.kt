package ru.quarevio

import kotlinx.coroutines.flow.StateFlow

/**
 * Runs the app version check (the backend answers 418 to a version it no longer serves) and keeps its result.
 */
interface AuthHandler {
    suspend fun checkVersion()
    fun reset()
    fun getVersion(): StateFlow<Any?>
}
