/*
 * A recommended service: its code, card texts, optional image and details, the service's info and
 * its orderers count.
 */
package ru.quarevio

import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.objects.NotificationType
import ru.quarevio.client.objects.mainblocks.CachedMainBlocks
import ru.quarevio.client.repositories.orders.data.PServiceInfo

class ServiceRecommendation(
    val code: String,
    val imageURL: String?,
    val headline: String,
    val details: String?,
    val pServiceInfo: PServiceInfo,
    val orderersCount: Int,
) : Recommendation()
