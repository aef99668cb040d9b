package ru.quarevio

import javax.inject.Provider

/** The network client the paywall orders its preset through, from the app. */
class AnalyticsModule(private val dependencies: PaywallDependencies) : Provider<CallbackClient> {
    override fun get(): CallbackClient = dependencies.callbackClient()
}
