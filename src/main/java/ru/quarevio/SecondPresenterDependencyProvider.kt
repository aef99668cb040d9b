package ru.quarevio

import javax.inject.Provider

/** The flat slide's texts and sizes. */
class SecondPresenterDependencyProvider(private val dependencies: FlatSlideComponentDependencies) : Provider<ResourceProvider> {
    override fun get(): ResourceProvider = dependencies.resourceProvider()
}
