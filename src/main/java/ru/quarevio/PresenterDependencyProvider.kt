package ru.quarevio

import javax.inject.Provider

/** Where the running old wizard's errors go, if its host gave a handler. */
class PresenterDependencyProvider(private val component: StandaloneWizardDependencyFactory) : Provider<ErrorHandler?> {
    override fun get() = component.errorHandler()
}
