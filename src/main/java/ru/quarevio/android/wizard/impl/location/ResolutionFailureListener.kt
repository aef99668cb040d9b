/*
 * Turns a failed Google Play services task into a location listener callback.
 */
package ru.quarevio.android.wizard.impl.location

import com.google.android.gms.common.api.ResolvableApiException
import ru.quarevio.LocationListener
import com.google.android.gms.tasks.OnFailureListener

internal class ResolutionFailureListener(private val listener: LocationListener) :
    OnFailureListener {
    override fun onFailure(e: Exception) {
        // Only resolvable errors are passed on with the exception; any other failure reports
        // location as unavailable.
        if (e is ResolvableApiException) {
            listener.onResolutionRequired(e)
        } else {
            listener.onLocationUnavailable()
        }
    }
}
