package ru.quarevio

/** What the stories screens take from AppActivity's module map. */
interface StoriesDependencies : ModuleComponent {
    fun featuresInteractor(): FeaturesInteractor
    fun analytics(): Analytics
    fun analyticsTracker(): AnalyticsTracker
    fun resourceProvider(): ResourceProvider
    fun errorHandler(): ErrorHandler
}
