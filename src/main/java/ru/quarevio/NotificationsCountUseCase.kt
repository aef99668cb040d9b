package ru.quarevio

/** The unread notifications badge. */
interface NotificationsCountUseCase {
    suspend fun markNotificationsAsRead()
}
