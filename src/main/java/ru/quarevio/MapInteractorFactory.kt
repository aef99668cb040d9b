/*
 * Builds a new MapInteractorImpl on each get, taking the suggest callback, the context and the
 * location provider from their providers at that moment.
 */
package ru.quarevio

import android.content.Context
import java.lang.ref.WeakReference
import javax.inject.Provider
import ru.quarevio.android.wizard.impl.location.LocationProvider
import ru.quarevio.android.wizard.impl.map.domain.MapInteractorImpl

/** The map picker's lookups: the host's geocoder and the device's location. */
internal class MapInteractorFactory(
    private val repository: Provider<WizardMapSuggestCallback?>,
    private val context: Provider<Context>,
    private val locationProvider: Provider<LocationProvider>,
) : Provider<LocationInteractor> {
    /**
     * The context is held weakly, so the interactor does not keep it from being collected; the
     * callback may be null.
     */
    override fun get(): LocationInteractor = MapInteractorImpl(repository.get(), WeakReference(context.get()), locationProvider.get())
}
