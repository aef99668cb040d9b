package ru.quarevio

import javax.inject.Provider

/** What the host gives the wizard's screens, as a whole. */
class ProvideWizardDependencyFactory(private val dependencies: WizardApplicationDependencies) : Provider<Any> {
    override fun get(): Any = dependencies
}
