package ru.quarevio

import android.content.Context
import androidx.fragment.app.Fragment
import ru.quarevio.android.wizard.impl.location.LocationProvider

/** Makes the map picker's pieces from its fragment. */
internal class MapModule() {
    private var component: StandaloneWizardDependencyFactory? = null

    /** The old wizard's map question's: the running wizard's host map and place search. */
    constructor(component: StandaloneWizardDependencyFactory?) : this() {
        this.component = component
    }

    fun places(): LegacyMapSuggestCallback? = component?.mapPlaces()

    /** The host map opens the location settings; without one, the settings open from [context]. */
    fun provideLocationPermissionRouter(context: Context): LocationPermissionRouter =
        component?.mapViewCallback(context) as? LocationPermissionRouter
            ?: LocationPermissionRouter { context.startActivity(android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }

    fun provideRouter(fragment: Fragment): MapNavigation = fragment.requireActivity() as MapNavigation

    fun provideResources(fragment: Fragment): MapResources = MapResources(fragment as MapView, FragmentPermissionChecker(fragment))

    fun provideContext(fragment: Fragment): Context = fragment.requireContext()

    fun provideLocationProvider(fragment: Fragment): LocationProvider = LocationProvider(fragment.requireContext())
}
