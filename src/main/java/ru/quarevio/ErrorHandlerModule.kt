package ru.quarevio

import javax.inject.Provider

/** The flags kept on the device, from the app. */
class ErrorHandlerModule(private val dependencies: PaywallDependencies) : Provider<KeyValueStorage> {
    override fun get(): KeyValueStorage = dependencies.keyValueStorage()
}
