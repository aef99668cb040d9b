package ru.quarevio

/** Whether the app's session is active (the app in the foreground with a user). */
interface SessionController {
    fun isSessionActive(): Boolean
    suspend fun setActive(isActive: Boolean)
}
