/*
 * Gives the injector a LocationProvider by asking the module for one bound to the fragment, which
 * is fetched from its provider on every get.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.location.LocationProvider
import androidx.fragment.app.Fragment
import javax.inject.Provider

/** The map picker's LocationProvider from its fragment. */
internal class MapLocationProviderFactory(private val module: MapModule, private val fragment: Provider<out Fragment>) : Provider<LocationProvider> {
    override fun get(): LocationProvider = module.provideLocationProvider(fragment.get())
}
