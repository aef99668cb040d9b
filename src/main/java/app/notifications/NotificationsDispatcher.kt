/*
 * Gives the device token and notification permissions, and takes NotificationEvents through
 * dispatch.
 */
package app.notifications

import app.notifications.events.NotificationEvents

interface NotificationsDispatcher {
    fun getDeviceToken(): String
    fun isNotificationsEnabled(): Boolean
    fun isAdsAllowed(): Boolean
    fun dispatch(event: NotificationEvents)
}
