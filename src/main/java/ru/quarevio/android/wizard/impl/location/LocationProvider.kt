/*
 * Requests device location through the fused location provider after first checking the location
 * settings. requestSingleLocation drops any earlier callback and asks the settings client to check
 * a high-accuracy request. On success it registers a LocationUpdateCallback on the main looper; on
 * failure a ResolutionFailureListener receives the error. The one registered callback is held in
 * locationCallback, which removeLocationUpdates clears, so each new request replaces the previous
 * one and removal does nothing when no callback is registered.
 */
package ru.quarevio.android.wizard.impl.location

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Looper

import androidx.annotation.RequiresPermission

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

import ru.quarevio.LocationListener
import ru.quarevio.LocationUpdateCallback

internal class LocationProvider(
    private val context: Context
) {
    /**
     * Created on first use, so constructing the provider does not reach Play services.
     */
    private val _fusedLocationProviderClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    // ссылка на существующий locationCallback, нужна для возможности его удаления
    private var locationCallback: LocationUpdateCallback? = null

    // делает один запрос координат, если статус геополучения не OFF
    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    fun requestSingleLocation(listener: LocationListener) {
        // Only one callback is tracked; an old one left registered would keep receiving updates
        // once its reference was overwritten.
        if (locationCallback != null) {
            removeLocationUpdates()
        }
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // Without a location service the listener is told at once and no settings check starts.
        if (lm == null) {
            listener.onLocationUnavailable()
        } else {
            val locationRequest = LocationRequest.create().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                // Updates come roughly every 10 s, and never faster than every 5 s.
                interval = 10000L // 10s
                fastestInterval = 5000L // 5s
            }
            val requests = ArrayList<LocationRequest>().apply {
                add(locationRequest)
            }
            val settingsRequest = LocationSettingsRequest.Builder().addAllLocationRequests(requests)
                .setAlwaysShow(true).build()
            val task = LocationServices.getSettingsClient(context)
                .checkLocationSettings(settingsRequest)

            task.addOnSuccessListener {
                val callback = LocationUpdateCallback(listener)
                locationCallback = callback
                _fusedLocationProviderClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
            }

            // A failed settings check registers no callback. A resolvable failure is handed on so
            // the user can turn location on; any other reports unavailable.
            task.addOnFailureListener(ResolutionFailureListener(listener))
        }
    }

    // отключение геообновлений
    fun removeLocationUpdates() {
        val localCallback = locationCallback ?: return
        _fusedLocationProviderClient.removeLocationUpdates(localCallback)
        _fusedLocationProviderClient.flushLocations()
        locationCallback = null
    }
}
