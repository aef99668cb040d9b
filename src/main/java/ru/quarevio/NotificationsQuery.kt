package ru.quarevio

import ru.quarevio.client.objects.mainblocks.UpdateStrategy

/** What the main screen's notification block repository is asked for; [T] is what it answers with. */
sealed class NotificationsQuery<T> {
    /** The notification block: from the cache with [UpdateStrategy.NEVER], else from the server. */
    class Load(val updateStrategy: UpdateStrategy) : NotificationsQuery<MainBlock.NotificationItem>()

    /** A block the main screen's load received, put in the cache. */
    class Save(val item: MainBlock.NotificationItem) : NotificationsQuery<Unit>()
}

/** The main screen's notification block as last loaded. */
interface NotificationsCacheDataSource {
    fun load(): MainBlock.NotificationItem?
    fun save(response: MainBlock.NotificationItem?)
    fun clear()
    fun deleteNotification(notificationId: String?)
}

/** The notification block of the selected city, from the server. */
interface NotificationsRemoteDataSource {
    fun loadNotifications(onSuccess: (MainBlock.NotificationItem) -> Unit, onError: (Throwable) -> Unit)
}
