package ru.quarevio

import javax.inject.Provider

/** Where the responses list leads, from the responses tab's dependencies. */
class ResponsesUseCaseProvider(private val dependencies: ResponsesDependencies) : Provider<ResponsesNavigator> {
    override fun get(): ResponsesNavigator = dependencies.responsesNavigator()
}
