package ru.quarevio

import javax.inject.Provider

/** The paywall's router, from the app. */
class RouterModule(private val dependencies: PaywallDependencies) : Provider<PaywallRouter> {
    override fun get(): PaywallRouter = dependencies.paywallRouter()
}
