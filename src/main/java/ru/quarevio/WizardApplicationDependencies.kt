package ru.quarevio

/** What the host application gives the wizard's own screens (tagged suggest, the map picker): the wizard's dependencies and its map view. */
interface WizardApplicationDependencies : WizardDependencies {
    fun mapViewCallback(): MapViewCallback?
}
