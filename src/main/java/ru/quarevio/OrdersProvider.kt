/*
 * Hands out the orders repository from the navigation drawer's dependencies, asking them again on
 * every get call.
 */
package ru.quarevio

import ru.quarevio.client.repositories.orders.OrdersRepository
import javax.inject.Provider

/** The side menu's orders. */
class OrdersProvider(private val dependencies: NavigationDrawerDependencies) : Provider<OrdersRepository> {
    override fun get(): OrdersRepository = dependencies.ordersRepository()
}
