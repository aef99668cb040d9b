package app.notifications.events

/**
 * Changes of the notification settings; the callback gets the value that was applied.
 */
sealed class NotificationEvents {
    class MarketingChangedEvent(val enabled: Boolean, val callback: (Boolean) -> Unit) : NotificationEvents()

    class TransactionalChangedEvent(val enabled: Boolean, val callback: (Boolean) -> Unit) : NotificationEvents()

    class PushDeliveredEvent(val hash: String) : NotificationEvents()

    object DeviceUpdateEvent : NotificationEvents()

    class UninstallTokenEvent(val token: String) : NotificationEvents()

    class NotificationHashEvent(val hash: String) : NotificationEvents()
}
