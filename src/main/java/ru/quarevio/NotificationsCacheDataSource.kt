package ru.quarevio

import ru.quarevio.client.objects.mainblocks.UpdateStrategy

/** The main screen's notification block as last loaded. */
interface NotificationsCacheDataSource {
    fun load(): MainBlock.NotificationItem?
    fun save(response: MainBlock.NotificationItem?)
    fun clear()
    fun deleteNotification(notificationId: String?)
}
