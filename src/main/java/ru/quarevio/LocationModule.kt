/*
 * Gives the old wizard's map question the fine location permission, whether location is switched
 * on, and a single position fix. requestPermission answers through PermissionAnswerCallback,
 * either at once or after the system dialog. locate needs the permission already granted and
 * reports through two plain lambdas. Nothing is stored between calls: each call sets up its own
 * launcher or provider.
 */
package ru.quarevio

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.common.api.ResolvableApiException
import ru.quarevio.android.wizard.impl.location.LocationProvider

/** The device's location for the old wizard's map question: the permission, whether location is on, one fix. */
class LocationModule(component: StandaloneWizardDependencyFactory?) {

    /** Asks for the fine location permission through the activity that [context] belongs to, once. */
    fun requestPermission(context: Context, callback: PermissionAnswerCallback) {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        // If the permission is already held, the callback is answered at once and no dialog shows.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return callback.onPermissionGranted(permission)
        }
        // Walks the chain of ContextWrapper base contexts until a ComponentActivity is found; if
        // none is found, the request counts as denied.
        val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstNotNullOfOrNull { it as? ComponentActivity }
            ?: return callback.onPermissionDenied(permission)
        // Declared before it is assigned so that the result lambda can unregister its own
        // launcher.
        var launcher: ActivityResultLauncher<String>? = null
        // Registering with a key instead of a lifecycle owner means the entry stays until it is
        // unregistered, which the first line of the lambda does.
        launcher = activity.activityResultRegistry.register("wizard_map_location", ActivityResultContracts.RequestPermission()) { granted ->
            launcher?.unregister()
            when {
                granted -> callback.onPermissionGranted(permission)
                // After a refusal, a rationale that may still be shown means the user can be asked
                // again; otherwise the refusal is treated as permanent.
                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> callback.onPermissionDenied(permission)
                else -> callback.onPermissionDisabledPermanently(permission)
            }
        }
        launcher.launch(permission)
    }

    /**
     * Counts as off when the LocationManager service cannot be obtained.
     */
    fun isLocationEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.let(LocationManagerCompat::isLocationEnabled) == true

    /** One fix of the device's place, once the permission is granted; none when location is off. */
    @SuppressLint("MissingPermission")
    fun locate(context: Context, onLocated: (Double, Double) -> Unit, onUnavailable: () -> Unit) {
        val provider = LocationProvider(context)
        provider.requestSingleLocation(object : LocationListener {
            override fun onLocationChanged(lat: Double, lng: Double) {
                // Updates stop at the first fix, so onLocated runs once for that fix.
                provider.removeLocationUpdates()
                onLocated(lat, lng)
            }

            override fun onLocationUnavailable() = onUnavailable()

            // Location settings that need to be resolved are treated as unavailable; the exception
            // is not shown to the user.
            override fun onResolutionRequired(e: ResolvableApiException) = onUnavailable()
        })
    }
}
