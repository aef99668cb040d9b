package ru.quarevio

import javax.inject.Provider

/** The error reporter, from the chat screen's host. */
class ErrorHandlerProvider(private val dependencies: ChatDependencies) : Provider<ErrorReporter> {
    override fun get(): ErrorReporter = dependencies.errorReporter()
}
