package ru.quarevio

import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.objects.NotificationType
import ru.quarevio.client.objects.mainblocks.CachedMainBlocks
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** The blocks in the server's order, and each block's update strategy. */
class MainBlocksResult(val blocks: List<MainBlock<*>>, val cache: CachedMainBlocks)
