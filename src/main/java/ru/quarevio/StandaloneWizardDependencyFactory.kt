package ru.quarevio

import android.content.Context
import ru.quarevio.android.wizardold.objects.WizardParams

/**
 * What a caller of the old wizard supplies: the session to run, the client that talks to the
 * server, and where errors and external navigation go. State is kept across process death by
 * saveState/restoreState; a factory needs a public no-argument constructor.
 */
interface StandaloneWizardDependencyFactory {
    val params: WizardParams
    val requestClient: NetworkProviderApi
    fun externalRouter(): ExternalRouter? = null
    fun errorHandler(): ErrorHandler? = null
    fun closeHandler(): CloseHandler? = null
    fun router(): ExternalRouter? = externalRouter()
    /** The host's place search, for a suggest question of places. */
    fun mapSuggestCallback(): MapInstance? = null
    /** Readied when a map question shows. */
    fun mapInitializer(): MapInstance? = mapSuggestCallback()
    /** The host's map for a map question, in [context]. */
    fun mapViewCallback(context: Context): LegacyMapViewCallback? = null
    /** The host's places at a point, for a map question. */
    fun mapPlaces(): LegacyMapSuggestCallback? = null
    fun saveState() {}
    fun restoreState() {}

    fun interface CloseHandler {
        fun close()
    }

    fun interface ExternalRouter {
        fun navigate()

        /** Opens the host's place search. */
        fun showMapSuggest() = navigate()
    }
}
