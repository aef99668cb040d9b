package ru.quarevio

import javax.inject.Provider

/** The client's orders, from the responses tab's dependencies. */
class ResponsesRepositoryProvider(private val dependencies: ResponsesDependencies) : Provider<ru.quarevio.client.repositories.orders.OrdersRepositoryImpl> {
    override fun get(): ru.quarevio.client.repositories.orders.OrdersRepositoryImpl = dependencies.ordersRepository()
}
