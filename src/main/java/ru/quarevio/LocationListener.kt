package ru.quarevio

import com.google.android.gms.common.api.ResolvableApiException

/** Hears where the device is, or why that is not known. */
interface LocationListener {
    fun onLocationChanged(lat: Double, lng: Double)

    fun onLocationUnavailable()

    /** The location settings are off; the user can turn them on through [e]. */
    fun onResolutionRequired(e: ResolvableApiException)
}
