package ru.quarevio

import javax.inject.Provider

/** The preset screen's own navigator for its rows. */
class PresetModule : Provider<PresetNavigator> {
    override fun get(): PresetNavigator = object : PresetNavigator {}
}
