package ru.quarevio

import javax.inject.Provider

/** The paywall's row mapper; it keeps no state, so one serves all. */
class PresetMapperFactory : Provider<PresetListMapper> {
    override fun get(): PresetListMapper = PresetListMapperImpl()

    object InstanceHolder {
        val instance = PresetMapperFactory()
    }
}
