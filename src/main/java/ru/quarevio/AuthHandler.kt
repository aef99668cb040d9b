package ru.quarevio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Runs the app version check (the backend answers 418 to a version it no longer serves) and keeps its result;
 * hands on forced logouts (the session's credentials expired) to the screen that asks to sign in again.
 */
interface AuthHandler {
    suspend fun checkVersion()
    fun reset()
    fun getVersion(): StateFlow<Any?>
    val forceLogoutEvents: Flow<Unit>
    fun forceLogout()
}
