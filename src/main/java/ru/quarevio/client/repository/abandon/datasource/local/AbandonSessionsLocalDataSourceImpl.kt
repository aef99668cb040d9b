package ru.quarevio.client.repository.abandon.datasource.local

import ru.quarevio.AbandonSessionsLocalDataSource
import ru.quarevio.MainBlock

/** The wizard-sessions block in memory; a session's id is its sub-block's answer code. */
class AbandonSessionsLocalDataSourceImpl : AbandonSessionsLocalDataSource {
    @Volatile private var block: MainBlock.ProfileBlock? = null

    /** The block as it stands with the session, or null when no stored block holds it. */
    override fun find(id: String) = block?.takeIf { stored -> stored.items.any { it.answerCode == id } }

    override fun remove(id: String) {
        block = block?.let { stored -> MainBlock.ProfileBlock(stored.title, stored.items.filter { it.answerCode != id }) }
    }

    override fun save(profile: MainBlock.ProfileBlock) {
        block = profile
    }

    override fun clear() {
        block = null
    }

    override fun getAll() = listOfNotNull(block)
}
