/*
 * Keeps the last saved value of each of three fields, and each getter returns null or false until
 * its save is called.
 */
package ru.quarevio

import ru.quarevio.client.objects.mainblocks.CachedMainBlocks

/** The main screen's last block layout, balance and contacts block, kept in memory. */
class MainBlocksCache {
    /**
     * Volatile lets reads on one thread see a save made on another, but the three fields are not
     * updated together.
     */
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
