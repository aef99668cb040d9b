package ru.quarevio

import ru.quarevio.client.objects.mainblocks.CachedMainBlocks

/** The contacts block as cached: its title, its orders' ids and whether the client has an order history. */
data class CachedBlockIds(val sectionName: String?, val first: List<Long>, val uiSettings: Boolean)

/** The main screen's last block layout, balance and contacts block, kept in memory. */
class MainBlocksCache {
    @Volatile private var blocks: CachedMainBlocks? = null
    @Volatile private var balance = false
    @Volatile private var contactsBlock: CachedBlockIds? = null

    fun getBlocks(): CachedMainBlocks? = blocks

    fun saveBlocks(blocks: CachedMainBlocks) {
        this.blocks = blocks
    }

    fun getBalance(): Boolean = balance

    fun saveBalance(balance: Boolean) {
        this.balance = balance
    }

    fun getContactsBlock(): CachedBlockIds? = contactsBlock

    fun saveContactsBlock(block: CachedBlockIds) {
        contactsBlock = block
    }
}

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

/** Loads the main screen's blocks and publishes them as [LoadingState3]. */
interface LoadingController {
    fun loadMainBlocks(all: Boolean)
    fun updateMainBlocksFromCache()
    fun getState(): kotlinx.coroutines.flow.StateFlow<LoadingState3>
    fun reset()
}
