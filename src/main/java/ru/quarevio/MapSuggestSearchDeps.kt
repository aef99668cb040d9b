package ru.quarevio

import javax.inject.Provider

/** The host's geocoder, which the map suggest dialog searches with; null where the host has none. */
class MapSuggestSearchDeps(private val dependencies: MapSuggestComponentDependencies) : Provider<WizardMapSuggestCallback?> {
    override fun get() = dependencies.mapSuggestCallback()
}
