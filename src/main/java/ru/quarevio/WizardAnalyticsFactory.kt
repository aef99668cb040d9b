package ru.quarevio

import javax.inject.Provider

/** Where the map picker's failures go: the host's error handler. */
class WizardAnalyticsFactory(private val dependencies: WizardApplicationDependencies) : Provider<ErrorHandler> {
    override fun get() = dependencies.errorHandler()
}
