package ru.quarevio

/** What the host application gives the wizard's own screens (the map picker): its map view, geocoder and errors. */
interface WizardApplicationDependencies {
    fun mapViewCallback(): MapViewCallback?

    fun mapSuggestCallback(): WizardMapSuggestCallback?

    fun errorHandler(): ErrorHandler
}
