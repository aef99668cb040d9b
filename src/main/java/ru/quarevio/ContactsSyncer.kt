package ru.quarevio

/** Keeps the request to sync the phone's contacts. */
interface ContactsSyncer {
    suspend fun updateNotifications(enabled: Boolean)
    fun hasPendingSync(): Boolean
}
