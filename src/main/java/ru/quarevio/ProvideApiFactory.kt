/*
 * A provider that returns dependencies.errorHandler() on every get, typed as Any.
 */
package ru.quarevio

import javax.inject.Provider

/** The wizard's error handler. */
class ProvideApiFactory(private val dependencies: WizardApplicationDependencies) : Provider<Any> {
    override fun get(): Any = dependencies.errorHandler()
}
