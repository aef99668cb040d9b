/*
 * Passes the latest fix of each fused location result to a LocationListener as its latitude and
 * longitude.
 */
package ru.quarevio

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

/** Passes each fused-location fix on to [listener]. */
class LocationUpdateCallback(private val listener: LocationListener) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        // If the result has no last location, nothing is reported.
        result.lastLocation?.let { listener.onLocationChanged(it.latitude, it.longitude) }
    }
}
