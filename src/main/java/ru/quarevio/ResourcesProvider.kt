package ru.quarevio

import javax.inject.Provider

/** The side menu's texts. */
class ResourcesProvider(private val dependencies: NavigationDrawerDependencies) : Provider<ResourceProvider> {
    override fun get(): ResourceProvider = dependencies.resourceProvider()
}
