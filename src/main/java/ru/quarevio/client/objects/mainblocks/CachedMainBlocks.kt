package ru.quarevio.client.objects.mainblocks

/** The main screen's block layout as last received: each block's type and update strategy. */
class CachedMainBlocks(
    val version: Int,
    val blockStrategies: List<Pair<MainBlockType, UpdateStrategy>> = mutableListOf(),
)
