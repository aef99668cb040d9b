package ru.quarevio

import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.objects.NotificationType
import ru.quarevio.client.objects.mainblocks.CachedMainBlocks
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** A specialist a friend recommended. */
class FriendRecommendation(
    val providerId: String,
    val providerName: String,
    val providerGender: Gender,
    val providerRating: String?,
    val providerReviewsCount: Int,
    val providerAvatar: String?,
    val categoryName: String,
    val categoryId: Int,
    val projectId: String?,
    val profiMark: String,
)
