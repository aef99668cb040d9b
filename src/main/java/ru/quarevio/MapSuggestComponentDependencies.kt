package ru.quarevio

/** What the map suggest dialog takes from its host: the geocoder that suggests places, and where errors go. */
interface MapSuggestComponentDependencies : ModuleComponent {
    fun mapSuggestCallback(): WizardMapSuggestCallback?

    fun errorReporter(): ErrorReporter

    fun mapSuggestMapper(): MapSuggestMapper = MapSuggestMapper()
}
