package ru.quarevio

import ru.quarevio.client.objects.mainblocks.CachedMainBlocks

/** What the main screen's blocks load publishes. */
sealed class LoadingState3 {
    object MainBlocksIdle : LoadingState3()

    class MainBlocksFailure(val error: Throwable) : LoadingState3()

    class MainBlocksLoaded(
        val blocks: List<MainBlock<*>>,
        val hasActiveOrders: Boolean,
        val hideProfileId: String?,
        val currentUserId: String?,
        val showViewed: Boolean,
        val hasCompletedOrders: Boolean,
        val oldAppEnabled: Boolean,
    ) : LoadingState3()
}
