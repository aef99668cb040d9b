package ru.quarevio

import javax.inject.Provider

/** The texts and sizes, from the responses tab's dependencies. */
class ResponsesSchedulerProvider(private val dependencies: ResponsesDependencies) : Provider<ResourceProvider> {
    override fun get(): ResourceProvider = dependencies.resourceProvider()
}
