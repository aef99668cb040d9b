package ru.quarevio

import javax.inject.Provider

/** Where the flat slide's controllers report their failures. */
class FourthPresenterDependencyProvider(private val dependencies: FlatSlideComponentDependencies) : Provider<ErrorReporter> {
    override fun get(): ErrorReporter = dependencies.errorReporter()
}
