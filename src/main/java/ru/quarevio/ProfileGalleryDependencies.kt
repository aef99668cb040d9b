package ru.quarevio

/** What the gallery screen takes from the parent fragment, activity or application that holds it. */
interface ProfileGalleryDependencies : ModuleComponent {
    fun albumsRepository(): AlbumsRepository
    fun galleryRouter(): GalleryRouter
    fun analyticsTracker(): AnalyticsTracker
    fun errorTracker(): ErrorTracker
}
