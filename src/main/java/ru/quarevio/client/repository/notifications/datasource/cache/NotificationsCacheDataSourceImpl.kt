/*
 * Keeps at most one notifications item in memory, replacing it on save and dropping it on clear.
 */
package ru.quarevio.client.repository.notifications.datasource.cache

import ru.quarevio.CacheEvent
import ru.quarevio.MainBlock
import ru.quarevio.NotificationsCacheDataSource

class NotificationsCacheDataSourceImpl : NotificationsCacheDataSource {

    private var cached: MainBlock.NotificationItem? = null

    override fun load(): MainBlock.NotificationItem? = cached

    override fun save(response: MainBlock.NotificationItem?) {
        cached = response
    }

    override fun clear() {
        cached = null
    }

    override fun deleteNotification(notificationId: String?) {
        cached?.let { item ->
            val notifications = ArrayList(item.events)
            // Only Deleted events whose id equals notificationId are removed; a null id matches
            // only Deleted events with a null id.
            notifications.removeAll { it is CacheEvent.Deleted && it.id == notificationId }
            // The new item is built from a copy of the events, so the previous item's list stays
            // unchanged; nothing happens when the cache is empty.
            cached = MainBlock.NotificationItem(item.title, notifications, item.showNotificationsSettingsPopup)
        }
    }

}
