/*
 * Turns the callback-style reverse lookup of WizardMapSuggestCallback into a suspend call, and
 * passes one-shot location requests to a LocationProvider. loadPlaceByPoint suspends until the
 * callback calls its success or error lambda, and initializes the callback on the first call that
 * still finds the Context alive.
 */
package ru.quarevio.android.wizard.impl.map.domain

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import androidx.annotation.RequiresPermission
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.GeoSource
import ru.quarevio.LocationInteractor
import ru.quarevio.LocationListener
import ru.quarevio.MapPoint
import ru.quarevio.WizardMapSuggestCallback
import ru.quarevio.android.wizard.impl.location.LocationProvider
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class MapInteractorImpl(
    private val callback: WizardMapSuggestCallback?,
    private val contextRef: WeakReference<Context>,
    private val locationProvider: LocationProvider
) : LocationInteractor {

    override suspend fun loadPlaceByPoint(latitude: Double, longitude: Double, geoSource: GeoSource?): MapPoint =
        suspendCancellableCoroutine { continuation ->
            if (callback == null) {
                // With no callback, the caller's coroutine fails at once with this exception
                // instead of waiting.
                continuation.resumeWithException(IllegalArgumentException("You must set WizardMapSuggestCallback for load place by point"))
            } else {
                // The callback is initialized only once, then the context reference is dropped
                contextRef.get()?.let {
                    // If the Context has already been collected, this step is skipped and the
                    // lookup goes ahead without initialize.
                    callback.initialize(it, geoSource)
                    contextRef.clear()
                }
                callback.loadPlaceByPoint(
                    latitude,
                    longitude,
                    { continuation.resume(it) },
                    {
                        // Any error the callback reports is rethrown to the suspended caller.
                        continuation.resumeWithException(it)
                    })
            }
        }

    /**
     * Callers must hold at least one of the two location permissions, and the location arrives
     * through the listener rather than as a return value.
     */
    @RequiresPermission(anyOf = [ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION])
    override fun requestLocation(locationListener: LocationListener) {
        locationProvider.requestSingleLocation(locationListener)
    }

    companion object
}
