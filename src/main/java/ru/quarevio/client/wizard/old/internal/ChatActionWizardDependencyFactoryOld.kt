package ru.quarevio.client.wizard.old.internal

import android.content.Context
import ru.quarevio.LegacyMapSuggestCallback
import ru.quarevio.MapInstance
import ru.quarevio.LegacyMapViewCallback
import ru.quarevio.MapViewCallbackImplOld
import ru.quarevio.NetworkProviderApi
import ru.quarevio.StandaloneWizardDependencyFactory
import ru.quarevio.WizardOldDependencies
import ru.quarevio.android.wizardold.objects.WizardParams
import ru.quarevio.client.wizard.old.MapInstanceImplOld
import ru.quarevio.client.wizard.old.MapSuggestCallbackImplOld

/** The old wizard of a chat's action: the action's address names the wizard, run against the app's wizard server. */
class ChatActionWizardDependencyFactoryOld(
    context: Context,
    dependencies: WizardOldDependencies,
    actionUrl: String,
) : StandaloneWizardDependencyFactory {
    // The app's server address ends in a slash; the wizard's paths begin with one.
    private val baseUrl = dependencies.wizardBaseUrl().trimEnd('/')
    override val params = WizardParams(actionUrl, null, WizardParams.Endpoint(baseUrl))
    override val requestClient = NetworkProviderApi(baseUrl)
    private val places = MapSuggestCallbackImplOld()
    private var map: MapViewCallbackImplOld? = null

    private val placeSearch = MapInstanceImplOld(context, places)

    /** The place search of a map question's input. */
    override fun mapSuggestCallback(): MapInstance = placeSearch

    /** The app's MapKit geocoder. */
    override fun mapPlaces(): LegacyMapSuggestCallback = places

    /** The app's MapKit map, one a screen: a map question's view and its presenter share it. */
    override fun mapViewCallback(context: Context): LegacyMapViewCallback =
        map?.takeIf { it.context === context } ?: MapViewCallbackImplOld(context).also { map = it }
}
