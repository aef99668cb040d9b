package ru.quarevio

import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.objects.NotificationType
import ru.quarevio.client.objects.mainblocks.CachedMainBlocks
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** A recommended preset offer. */
class PresetRecommendation(
    val title: String,
    val details: String,
    val imageURL: String,
    val presetId: Long,
    val buttons: List<PresetRecommendationFooterAction>,
)
