package ru.quarevio

import javax.inject.Provider

/** The flat slide's player, and the host's callbacks of its answers. */
class FirstPresenterDependencyProvider(private val dependencies: FlatSlideComponentDependencies) : Provider<PlayerViewListener> {
    override fun get(): PlayerViewListener = dependencies.requiredDependency()

    fun wizardCallback(): WizardCallback? = dependencies.wizardCallback()

    fun geoDependencies(): GeoDependencies? = dependencies.geoDependencies()
}
