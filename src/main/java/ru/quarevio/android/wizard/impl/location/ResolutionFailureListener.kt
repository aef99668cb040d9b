package ru.quarevio.android.wizard.impl.location

import com.google.android.gms.common.api.ResolvableApiException
import ru.quarevio.LocationListener
import ru.quarevio.te1

internal class ResolutionFailureListener(private val listener: LocationListener) :
    te1 {
    /**
     * Resolvable failures go to onResolutionRequired with the exception; any other failure reports
     * unavailable.
     */
    override fun a(e: Exception) {
        if (e is ResolvableApiException) {
            listener.onResolutionRequired(e)
        } else {
            listener.onLocationUnavailable()
        }
    }
}
