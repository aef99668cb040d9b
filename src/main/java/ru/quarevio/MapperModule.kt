package ru.quarevio

import javax.inject.Provider

/** Where the paywall reads its flags. */
class MapperModule(@Suppress("unused") private val dependencies: PaywallDependencies) : Provider<WizardConfig> {
    override fun get(): WizardConfig = WizardConfig()
}
