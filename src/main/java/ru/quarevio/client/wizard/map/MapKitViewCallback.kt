package ru.quarevio.client.wizard.map

import android.content.Context
import android.view.View
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.mapview.MapView
import java.util.WeakHashMap
import ru.quarevio.AnswerLocation
import ru.quarevio.MapViewCallback

/**
 * The app's map for the wizard: a MapKit map view. The user's drags reach the listener (the start of a drag, then
 * the centre where it stopped); the app's own moves don't.
 */
class MapKitViewCallback : MapViewCallback {
    private val cameraListeners = WeakHashMap<View, CameraListener>()

    override fun initialize(context: Context) {}

    override fun createMapView(context: Context): View = MapView(context)

    override fun onAttach(mapView: View, listener: MapViewCallback.Listener) {
        val view = mapView as MapView
        onDetach(view)
        var moving = false
        val cameraListener = CameraListener { _, position, reason, finished ->
            if (reason == CameraUpdateReason.GESTURES) {
                if (!moving) listener.onPickLocationRequested()
                moving = !finished
                if (finished) listener.onCoordinatesSelected(position.target.latitude, position.target.longitude)
            }
        }
        cameraListeners[view] = cameraListener
        view.map.addCameraListener(cameraListener)
        view.onStart()
    }

    override fun onDetach(mapView: View) {
        cameraListeners.remove(mapView)?.let { (mapView as MapView).map.removeCameraListener(it) }
    }

    override fun stopMapView(mapView: View) {
        onDetach(mapView)
        (mapView as MapView).onStop()
    }

    /** The stand-in map draws nothing, so a move is the same with or without [animate]. */
    override fun moveMapTo(mapView: View, latitude: Double, longitude: Double, animate: Boolean) =
        moveTo(mapView, latitude, longitude, null)

    override fun moveTo(mapView: View, latitude: Double, longitude: Double, zoom: Float?) {
        val map = (mapView as MapView).map
        val current = map.cameraPosition
        map.move(CameraPosition(Point(latitude, longitude), zoom ?: current.zoom, current.azimuth, current.tilt))
    }

    override fun getCenter(mapView: View): AnswerLocation =
        (mapView as MapView).map.cameraPosition.target.let { AnswerLocation(it.latitude, it.longitude) }
}
