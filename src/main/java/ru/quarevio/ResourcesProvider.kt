package ru.quarevio

import javax.inject.Provider

/** The app's texts, from a screen's host (the chat, the side menu). */
class ResourcesProvider private constructor(private val resources: () -> ResourceProvider) : Provider<ResourceProvider> {
    override fun get(): ResourceProvider = resources()

    companion object {
        operator fun invoke(dependencies: ChatDependencies) = ResourcesProvider(dependencies::resourceProvider)

        operator fun invoke(dependencies: NavigationDrawerDependencies) = ResourcesProvider(dependencies::resourceProvider)
    }
}
