package ru.quarevio

import javax.inject.Provider

/** The side menu's error handler. */
class PreferencesProvider(private val dependencies: NavigationDrawerDependencies) : Provider<ErrorHandler> {
    override fun get(): ErrorHandler = dependencies.errorHandler()
}
