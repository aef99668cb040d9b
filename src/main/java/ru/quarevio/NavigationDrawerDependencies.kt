/*
 * ModuleBinder satisfies these. It builds the orders repository anew on each call and takes the
 * session, city storage, news count and tracker from the app component.
 */
package ru.quarevio

import ru.quarevio.client.repositories.orders.OrdersRepository

/** What the side menu takes from AppActivity's module map. */
interface NavigationDrawerDependencies : ModuleComponent {
    fun navigationDrawerNavigator(): NavigationDrawerNavigator
    fun userSession(): UserSession
    fun ordersRepository(): OrdersRepository
    fun cityStorage(): CityStorage
    fun notificationsCountUseCase(): NotificationsCountUseCase
    fun analyticsTracker(): AnalyticsTracker
    fun analytics(): Analytics
    fun resourceProvider(): ResourceProvider
    fun errorHandler(): ErrorHandler
}
