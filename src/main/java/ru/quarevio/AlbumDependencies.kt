package ru.quarevio

/** What the album screen takes from the parent fragment, activity or application that holds it. */
interface AlbumDependencies {
    fun albumRepository(): AlbumRepository
    fun router(): Router
    fun analyticsTracker(): AnalyticsTracker
    fun errorTracker(): ErrorTracker
}
