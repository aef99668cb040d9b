package ru.quarevio

/** What the album screens take from AppActivity's module map. */
interface AlbumDependencies : ModuleComponent {
    fun albumRepository(): AlbumRepository
    fun router(): Router
    fun analyticsTracker(): AnalyticsTracker
    fun errorTracker(): ErrorTracker
}
