package ru.quarevio

import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.objects.NotificationType
import ru.quarevio.client.objects.mainblocks.CachedMainBlocks
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** A rubricator entry: a category (with its count and icon) or a service link. */
class ProjectItem(
    val name: String,
    val projectId: String,
    val count: Int = 0,
    val icon: String? = null,
    val service: PServiceInfo? = null,
)
