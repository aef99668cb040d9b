package ru.quarevio

import javax.inject.Provider

/** The host's place search that the running old wizard was given, if any. */
class RepositoryDependencyProvider(private val component: StandaloneWizardDependencyFactory) : Provider<MapInstance?> {
    override fun get() = component.mapSuggestCallback()
}
