package ru.quarevio

import ru.quarevio.client.objects.mainblocks.UpdateStrategy

/** The notification block of the selected city, from the server. */
interface NotificationsRemoteDataSource {
    fun loadNotifications(onSuccess: (MainBlock.NotificationItem) -> Unit, onError: (Throwable) -> Unit)
}
