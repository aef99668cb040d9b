package ru.quarevio

import javax.inject.Provider

/** How the chat shows a callback time, from the chat screen's host. */
class PreferencesProvider(private val dependencies: ChatDependencies) : Provider<CallbackTimeFormatter> {
    override fun get(): CallbackTimeFormatter = dependencies.callbackTimeFormatter()
}
