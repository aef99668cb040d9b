package ru.quarevio

import app.usecase.NotificationsCountRefresher
import kotlinx.coroutines.flow.StateFlow

/** The unread notifications badge: the app's screens and pushes refresh it, the side menu shows it, the news read it down. */
interface NotificationsCountUseCase : NotificationsCountRefresher {
    suspend fun markNotificationsAsRead()
    fun hasUnreadNotifications(): Boolean
    fun getNotificationsCount(): StateFlow<Int>
    fun reloadNotificationsCount()

    override fun refresh() = reloadNotificationsCount()
}
