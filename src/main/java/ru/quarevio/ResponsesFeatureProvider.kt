package ru.quarevio

import javax.inject.Provider

/** The backend commands, from the responses tab's dependencies. */
class ResponsesFeatureProvider(private val dependencies: ResponsesDependencies) : Provider<CommandExecutor> {
    override fun get(): CommandExecutor = dependencies.commandExecutor()
}
