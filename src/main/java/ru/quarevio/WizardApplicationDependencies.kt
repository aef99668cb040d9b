package ru.quarevio

/** What the host application gives the wizard's own screens (the map picker, the tagged suggest): its map view, geocoder, backend and errors. */
interface WizardApplicationDependencies {
    fun mapViewCallback(): MapViewCallback?

    fun mapSuggestCallback(): WizardMapSuggestCallback?

    fun errorHandler(): ErrorHandler

    fun tagsRepository(): TagsRepository
}
