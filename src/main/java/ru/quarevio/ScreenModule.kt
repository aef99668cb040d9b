package ru.quarevio

import javax.inject.Provider

/** The error tracker, from the app. */
class ScreenModule(private val dependencies: PaywallDependencies) : Provider<ErrorTracker> {
    override fun get(): ErrorTracker = dependencies.errorTracker()
}
