package ru.quarevio

import javax.inject.Provider

/** The host's geocoder, which the map picker names its points with; null where the host has none. */
class MapRepositoryFactory(private val dependencies: WizardApplicationDependencies) : Provider<WizardMapSuggestCallback?> {
    override fun get() = dependencies.mapSuggestCallback()
}
