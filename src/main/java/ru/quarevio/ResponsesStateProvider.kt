package ru.quarevio

import javax.inject.Provider

/** The order screen that holds the list, from the responses tab's dependencies. */
class ResponsesStateProvider(private val dependencies: ResponsesDependencies) : Provider<ResponsesRouter> {
    override fun get(): ResponsesRouter = dependencies.responsesRouter()
}
