package ru.quarevio

/** What the host of a flat slide (the wizard player) hands it: the player that takes its answers, and the app's services. */
interface FlatSlideComponentDependencies : ModuleComponent {
    /** The player, which the slide cannot work without. */
    fun requiredDependency(): PlayerViewListener

    fun resourceProvider(): ResourceProvider

    fun fileRepository(): FileRepository

    fun errorReporter(): ErrorReporter

    fun wizardCallback(): WizardCallback?

    /** The map that geo and map choice questions draw; null where the host has none. */
    fun mapViewCallback(): MapViewCallback?

    /** What geo and map choice questions take: the device's location and the player's router; null where the host opens no map. */
    fun geoDependencies(): GeoDependencies? = null
}
