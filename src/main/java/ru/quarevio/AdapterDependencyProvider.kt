package ru.quarevio

import javax.inject.Provider

/** The map that the flat slide's list draws for a geo question. */
class AdapterDependencyProvider(private val dependencies: FlatSlideComponentDependencies) : Provider<MapViewCallback?> {
    override fun get(): MapViewCallback? = dependencies.mapViewCallback()
}
