package ru.quarevio

import javax.inject.Provider

/** The error tracker, from the responses tab's dependencies. */
class ResponsesConfigProvider(private val dependencies: ResponsesDependencies) : Provider<ErrorTracker> {
    override fun get(): ErrorTracker = dependencies.errorTracker()
}
