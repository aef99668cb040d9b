package ru.quarevio

import javax.inject.Provider

/** The screens' error tracker, from the chat screen's host. */
class AuthRepositoryProvider(private val dependencies: ChatDependencies) : Provider<ErrorTracker> {
    override fun get(): ErrorTracker = dependencies.errorTracker()
}
