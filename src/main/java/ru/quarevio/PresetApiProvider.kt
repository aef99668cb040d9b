package ru.quarevio

import javax.inject.Provider

/** The paywall's preset order, from the preset screen's host. */
class PresetApiProvider(private val dependencies: PresetDependencies) : Provider<PaywallRepository> {
    override fun get(): PaywallRepository = dependencies.paywallRepository()
}
