package ru.quarevio

import ru.quarevio.client.objects.mainblocks.CachedMainBlocks

/** Loads the main screen's blocks and publishes them as [MainBlocksLoadState]. */
interface LoadingController {
    fun loadMainBlocks(all: Boolean)
    fun updateMainBlocksFromCache()
    fun getState(): kotlinx.coroutines.flow.StateFlow<MainBlocksLoadState>
    fun reset()
}
