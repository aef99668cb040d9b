package ru.quarevio

import javax.inject.Provider

/** The host's map search, which locates chosen places; null where the host has none. */
class ProvideStorageFactory(private val dependencies: WizardApplicationDependencies) : Provider<Any?> {
    override fun get(): Any? = dependencies.mapSuggestCallback()
}
