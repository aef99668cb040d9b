package ru.quarevio

import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.objects.NotificationType
import ru.quarevio.client.objects.mainblocks.CachedMainBlocks
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** A notification of the main screen's block. */
sealed class CacheEvent {
    /** The prompt to give contacts access; [isDismissed] once the user closed it. */
    class ContactsRequest(val isDismissed: Boolean) : CacheEvent()

    /** The banner that leads the notifications. */
    object TopBanner : CacheEvent()

    class ReviewOptionState(val notificationShown: Boolean) : CacheEvent()
    class Deleted(
        val id: String?,
        val type: NotificationType,
        val title: String?,
        val text: String?,
        val icon: String?,
        val link: String?,
        val isClosable: Boolean,
        val isBlocking: Boolean,
    ) : CacheEvent()
}
