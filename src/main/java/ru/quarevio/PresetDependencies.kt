package ru.quarevio

import ru.quarevio.client.repositories.orders.OrdersRepository

/** What the preset screen takes from its host: its router, the paywall's preset order, the orders, the city and the trackers. */
interface PresetDependencies {
    fun presetRouter(): PresetInteractor
    fun paywallRepository(): PaywallRepository
    fun ordersRepository(): OrdersRepository
    fun cityStorage(): CityStorage
    fun analyticsTracker(): AnalyticsTracker
    fun errorTracker(): ErrorTracker
}
