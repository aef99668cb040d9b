package ru.quarevio

import javax.inject.Provider

/** The client's orders, from the create-order screen's component. */
class OrdersRepositoryProvider(private val component: CreateOrderComponent) : Provider<ru.quarevio.client.repositories.orders.OrdersRepository> {
    override fun get(): ru.quarevio.client.repositories.orders.OrdersRepository = component.ordersRepository()
}
