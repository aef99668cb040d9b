package ru.quarevio

import ru.quarevio.client.objects.mainblocks.UpdateStrategy

/** What the main screen's notification block repository is asked for; [T] is what it answers with. */
sealed class NotificationsQuery<T> {
    /** The notification block: from the cache with [UpdateStrategy.NEVER], else from the server. */
    class Load(val updateStrategy: UpdateStrategy) : NotificationsQuery<MainBlock.NotificationItem>()

    /** A block the main screen's load received, put in the cache. */
    class Save(val item: MainBlock.NotificationItem) : NotificationsQuery<Unit>()
}
