package ru.quarevio

import kotlinx.coroutines.flow.StateFlow

/** The unread notifications badge. */
interface NotificationsCountUseCase {
    suspend fun markNotificationsAsRead()
    fun hasUnreadNotifications(): Boolean
    fun getNotificationsCount(): StateFlow<Int>
    fun reloadNotificationsCount()
}
