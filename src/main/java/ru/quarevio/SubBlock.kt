package ru.quarevio

import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.objects.NotificationType
import ru.quarevio.client.objects.mainblocks.CachedMainBlocks
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** An unfinished order-wizard session shown on the main screen. */
class SubBlock(
    val title: String,
    val canHide: Boolean,
    val answers: List<String>,
    val answerCode: String,
    val recommendationServiceId: Int,
)
