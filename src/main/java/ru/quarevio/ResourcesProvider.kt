package ru.quarevio

import javax.inject.Provider

/** The app's strings, from the chat screen's host. */
class ResourcesProvider(private val dependencies: ChatDependencies) : Provider<ResourceProvider> {
    override fun get(): ResourceProvider = dependencies.resourceProvider()
}
