package ru.quarevio

import javax.inject.Provider

/** The preset screen's error tracker, from its host. */
class PresetResourcesProvider(private val dependencies: PresetDependencies) : Provider<ErrorTracker> {
    override fun get(): ErrorTracker = dependencies.errorTracker()
}
