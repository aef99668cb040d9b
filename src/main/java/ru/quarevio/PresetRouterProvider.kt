package ru.quarevio

import javax.inject.Provider

/** The preset screen's router (calls, the support chat, the preset info page), from its host. */
class PresetRouterProvider(private val dependencies: PresetDependencies) : Provider<PresetInteractor> {
    override fun get(): PresetInteractor = dependencies.presetRouter()
}
