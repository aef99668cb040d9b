package ru.quarevio

import javax.inject.Provider

/** The wizard's backend, which the suggestions are searched on. */
class ProvideSourceFactory(private val dependencies: WizardApplicationDependencies) : Provider<Any> {
    override fun get(): Any = dependencies.tagsRepository()
}
