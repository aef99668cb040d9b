/*
 * States the main blocks load can publish: idle, a failure carrying its error, or the loaded
 * blocks with the flags and ids the screen needs to render them.
 */
package ru.quarevio

import ru.quarevio.client.objects.mainblocks.CachedMainBlocks

/** What the main screen's blocks load publishes. */
sealed class MainBlocksLoadState {
    object MainBlocksIdle : MainBlocksLoadState()

    class MainBlocksFailure(val error: Throwable) : MainBlocksLoadState()

    class MainBlocksLoaded(
        val blocks: List<MainBlock<*>>,
        val hasActiveOrders: Boolean,
        val hideProfileId: String?,
        val currentUserId: String?,
        val showViewed: Boolean,
        val hasCompletedOrders: Boolean,
        val oldAppEnabled: Boolean,
    ) : MainBlocksLoadState()
}
