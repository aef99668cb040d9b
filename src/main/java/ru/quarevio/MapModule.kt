package ru.quarevio

import android.content.Context
import androidx.fragment.app.Fragment
import ru.quarevio.android.wizard.impl.location.LocationProvider

/** Makes the map picker's pieces from its fragment. */
internal class MapModule {
    fun provideRouter(fragment: Fragment): MapNavigation = fragment.requireActivity() as MapNavigation

    fun provideResources(fragment: Fragment): MapResources = MapResources(fragment as MapView, FragmentPermissionChecker(fragment))

    fun provideContext(fragment: Fragment): Context = fragment.requireContext()

    fun provideLocationProvider(fragment: Fragment): LocationProvider = LocationProvider(fragment.requireContext())
}
