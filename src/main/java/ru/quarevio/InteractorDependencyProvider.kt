package ru.quarevio

import javax.inject.Provider

/** The client the running old wizard talks to its server with. */
class InteractorDependencyProvider(private val component: StandaloneWizardDependencyFactory) : Provider<NetworkProviderApi> {
    override fun get() = component.requestClient
}
