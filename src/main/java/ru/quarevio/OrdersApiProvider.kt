package ru.quarevio

import javax.inject.Provider

/** The backend's commands, from the create-order screen's component. */
class OrdersApiProvider(private val component: CreateOrderComponent) : Provider<NetworkClient> {
    override fun get(): NetworkClient = component.networkClient()
}
