package ru.quarevio

import javax.inject.Provider

/** A setting of a screen's host: how the chat shows a callback time, the side menu's error handler. */
class PreferencesProvider<T> private constructor(private val value: () -> T) : Provider<T> {
    override fun get(): T = value()

    companion object {
        operator fun invoke(dependencies: ChatDependencies) = PreferencesProvider(dependencies::callbackTimeFormatter)

        operator fun invoke(dependencies: NavigationDrawerDependencies) = PreferencesProvider(dependencies::errorHandler)
    }
}
