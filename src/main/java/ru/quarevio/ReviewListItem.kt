/*
 * A notification row in the main list. Its list type follows its notification kind, and its
 * equality ignores the flags.
 */
package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.client.objects.NotificationType
import java.util.Objects

/** A notification of the main screen; an app-review notification is shown as the review card. */
open class ReviewListItem(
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

    /**
     * Equality needs the exact same runtime class plus equal id, title, text, link and imageUrl.
     * isClosable, isImportant and notificationType are ignored, so two items that differ only
     * there compare equal.
     */
    override fun equals(other: Any?) = other is ReviewListItem && other.javaClass == javaClass && id == other.id &&
        title == other.title && text == other.text && link == other.link && imageUrl == other.imageUrl

    /**
     * Hashes the class and the same fields equals compares, so equal items always hash alike.
     */
    override fun hashCode() = Objects.hash(javaClass, id, title, text, link, imageUrl)
}
