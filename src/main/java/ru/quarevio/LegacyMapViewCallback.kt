package ru.quarevio

import android.view.View

/** The host's map for the old wizard's map question: it makes the map view and, while tracked, tells [moveListener] where the user moved it. */
interface LegacyMapViewCallback {
    var moveListener: MapMoveListener?

    fun createMapView(): View?

    /** The map shows: the user's moves reach [moveListener]. */
    fun onStart()

    fun onStop()

    /** The question saw the map start or stop moving. */
    fun onMovementChanged() {}

    /** The question saw the map's camera settle. */
    fun onCameraMoved() {}

    /** Hears the user move the map. */
    interface MapMoveListener {
        fun onMapMoveStarted()

        fun onMapMoved(latitude: Double, longitude: Double)
    }
}
