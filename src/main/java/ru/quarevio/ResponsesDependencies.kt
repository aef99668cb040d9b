/*
 * Lists the services the responses tab reads from its host. Each getter here is read by one of the
 * tab's provider classes, such as ResponsesApiProvider for chatApi, and the factories then call
 * those providers.
 */
package ru.quarevio

import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl

/** What the responses tab takes from the screen that holds it. */
interface ResponsesDependencies : ModuleComponent {
    fun responsesNavigator(): ResponsesNavigator
    fun responsesRouter(): ResponsesRouter
    fun chatApi(): OrderChatsRepository
    fun userSession(): UserSession
    fun ordersRepository(): OrdersRepositoryImpl
    fun keyValueStorage(): KeyValueStorage
    fun recommendationsRepository(): OrderRecommendationsRepository
    fun changeOrderPublishUseCase(): ChangeOrderPublishUseCase
    fun commandExecutor(): CommandExecutor
    fun analyticsTracker(): AnalyticsTracker
    fun errorTracker(): ErrorTracker
    fun resourceProvider(): ResourceProvider
}
