package ru.quarevio

/** What the order details screen takes from its host: the orders it reads and changes, analytics and errors. */
interface OrderDetailsDependencies : ModuleComponent {
    fun orderRepository(): OrderDetailsRepository
    fun analytics(): Analytics
    fun analyticsTracker(): AnalyticsTracker
    fun errorHandler(): ErrorHandler
}
