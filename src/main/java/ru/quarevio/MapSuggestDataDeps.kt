package ru.quarevio

import javax.inject.Provider

/** How the map suggest dialog lists what it found. */
class MapSuggestDataDeps(private val dependencies: MapSuggestComponentDependencies) : Provider<MapSuggestMapper> {
    override fun get() = dependencies.mapSuggestMapper()
}
