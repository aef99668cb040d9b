package ru.quarevio

import android.content.Context
import android.view.View

/**
 * The host's map: it makes the map view the wizard's map questions show, moves it, and tells a
 * listener where the user moved it.
 */
interface MapViewCallback {
    fun initialize(context: Context)

    fun createMapView(context: Context): View

    /** [mapView] is shown; its moves go to [listener] until [onDetach]. */
    fun onAttach(mapView: View, listener: Listener)

    fun onDetach(mapView: View)

    fun stopMapView(mapView: View)

    fun moveMapTo(mapView: View, latitude: Double, longitude: Double, animate: Boolean)

    /** Centres [mapView] on the point at [zoom], or at its present zoom where null. */
    fun moveTo(mapView: View, latitude: Double, longitude: Double, zoom: Float?)

    fun getCenter(mapView: View): AnswerLocation?

    /** Hears the user on the map. */
    interface Listener {
        /** The map started to move under the user's finger. */
        fun onPickLocationRequested()

        /** The move was dropped. */
        fun onClearRequested()

        /** The map stopped at this centre. */
        fun onCoordinatesSelected(latitude: Double, longitude: Double)
    }
}
