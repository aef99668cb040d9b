package ru.quarevio

import ru.quarevio.client.repositories.orders.OrdersRepository

/** What the preset paywall takes from AppActivity's module map: its router, the orders, the network and the flags. */
interface PaywallDependencies : ModuleComponent {
    fun paywallRouter(): PaywallRouter
    fun ordersRepository(): OrdersRepository
    fun callbackClient(): CallbackClient
    fun keyValueStorage(): KeyValueStorage
    fun analyticsTracker(): AnalyticsTracker
    fun errorTracker(): ErrorTracker
}
