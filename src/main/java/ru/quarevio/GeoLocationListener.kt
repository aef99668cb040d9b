package ru.quarevio

import com.google.android.gms.common.api.ResolvableApiException

/**
 * Hears the device location for a map question. Location that can't be had goes to
 * [showLocationDisabled]; location settings the user can turn on go to [onResolvableApiException].
 */
interface GeoLocationListener : LocationListener {
    fun onResolvableApiException(e: ResolvableApiException)

    /** Location can't be had now; the next request asks for it again. */
    fun resetLocationRequest() = Unit

    fun showLocationDisabled() = resetLocationRequest()

    override fun onLocationUnavailable() = showLocationDisabled()

    override fun onResolutionRequired(e: ResolvableApiException) = onResolvableApiException(e)
}
