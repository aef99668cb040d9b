package ru.quarevio

import ru.quarevio.client.networking.commands.graphql.notifications.GetNotificationsCommand

/** The notification centre's data: the pushes sent to this device, and marking them read. */
interface NewsInteractor {
    suspend fun loadNotifications(): GetNotificationsCommand.GetPushesResult

    suspend fun markAllAsRead()
}
