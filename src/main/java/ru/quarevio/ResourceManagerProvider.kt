package ru.quarevio

import javax.inject.Provider

/** The app's texts, from the create-order screen's component. */
class ResourceManagerProvider(private val component: CreateOrderComponent) : Provider<ResourceProvider> {
    override fun get(): ResourceProvider = component.resourceProvider()
}
