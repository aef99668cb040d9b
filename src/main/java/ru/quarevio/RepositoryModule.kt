/*
 * A javax.inject Provider that asks the paywall dependencies for the orders repository on each
 * get.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.client.repositories.orders.OrdersRepository

/** The orders, from the app. */
class RepositoryModule(private val dependencies: PaywallDependencies) : Provider<OrdersRepository> {
    override fun get(): OrdersRepository = dependencies.ordersRepository()
}
