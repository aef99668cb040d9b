package ru.quarevio

import javax.inject.Provider

/** The feature flags, from the create-order screen's component. */
class FeatureFlagsProvider(private val component: CreateOrderComponent) : Provider<KeyValueStorage> {
    override fun get(): KeyValueStorage = component.featureFlags()
}
