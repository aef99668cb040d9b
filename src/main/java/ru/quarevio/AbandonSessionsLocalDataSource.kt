package ru.quarevio

/** The wizard-sessions block as last loaded; a session is found and removed by its id. */
interface AbandonSessionsLocalDataSource {
    fun find(id: String): MainBlock.ProfileBlock?

    fun remove(id: String)

    fun save(profile: MainBlock.ProfileBlock)

    fun clear()

    fun getAll(): List<MainBlock.ProfileBlock>
}
