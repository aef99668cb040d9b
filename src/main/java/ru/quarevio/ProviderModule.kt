package ru.quarevio

/** The running old wizard's place search, for its map question. */
class ProviderModule(private val component: StandaloneWizardDependencyFactory) {
    fun placeLoader(): LegacyMapSuggestCallback? = component.mapPlaces()
}
