package ru.quarevio

import android.content.Context
import android.view.View
import ru.quarevio.client.wizard.map.MapKitViewCallback
import ru.quarevio.client.wizard.old.EnableGeoSettingsAction

/**
 * The old wizard's host map: the app's MapKit map ([MapKitViewCallback]), whose drags reach the question while it
 * tracks the map; it opens the location settings, and knows the user went there.
 */
class MapViewCallbackImplOld(
    val context: Context,
    private val map: MapViewCallback = MapKitViewCallback(),
) : LegacyMapViewCallback, LocationPermissionRouter {
    var isWaitingForGeoSettings = false
    override var moveListener: LegacyMapViewCallback.MapMoveListener? = null
    private var mapView: View? = null

    override fun createMapView(): View = map.createMapView(context).also { mapView = it }

    override fun onStart() {
        val view = mapView ?: return
        // Back from the location settings, or there for the first time: the map follows the user again.
        isWaitingForGeoSettings = false
        map.onAttach(view, object : MapViewCallback.Listener {
            override fun onPickLocationRequested() {
                moveListener?.onMapMoveStarted()
            }

            override fun onClearRequested() {}

            override fun onCoordinatesSelected(latitude: Double, longitude: Double) {
                moveListener?.onMapMoved(latitude, longitude)
            }
        })
    }

    override fun onStop() {
        mapView?.let(map::stopMapView)
    }

    override fun showLocationSettings() = EnableGeoSettingsAction(this, context).invoke()
}
