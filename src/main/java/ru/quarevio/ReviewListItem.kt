package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.client.objects.NotificationType

/** A notification of the main screen; an app-review notification is shown as the review card. */
data class ReviewListItem(
    val id: String?,
    val title: String?,
    val text: String?,
    val link: String?,
    val imageUrl: String?,
    val isClosable: Boolean,
    val isImportant: Boolean,
    val notificationType: NotificationType,
) : AnalyticsNotificationItem {
    override val type
        get() = if (notificationType == NotificationType.APP_REVIEW) MainListItem.Type.APP_REVIEW else MainListItem.Type.DEFAULT
}
