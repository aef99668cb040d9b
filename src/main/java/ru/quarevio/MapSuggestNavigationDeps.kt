package ru.quarevio

import javax.inject.Provider

/** Where the map suggest dialog's failures go. */
class MapSuggestNavigationDeps(private val dependencies: MapSuggestComponentDependencies) : Provider<ErrorReporter> {
    override fun get() = dependencies.errorReporter()
}
