package ru.quarevio

import ru.quarevio.client.objects.mainblocks.CachedMainBlocks

/** Loads the main screen's blocks and publishes them as [LoadingState3]. */
interface LoadingController {
    fun loadMainBlocks(all: Boolean)
    fun updateMainBlocksFromCache()
    fun getState(): kotlinx.coroutines.flow.StateFlow<LoadingState3>
    fun reset()
}
