package ru.quarevio

import javax.inject.Provider

/** The flags kept on the device, from the responses tab's dependencies. */
class ResponsesRouterProvider(private val dependencies: ResponsesDependencies) : Provider<KeyValueStorage> {
    override fun get(): KeyValueStorage = dependencies.keyValueStorage()
}
