package ru.quarevio

/** Hears an old-wizard map question look for the user's place: asked for, then found. */
interface LocationFlowListener {
    fun onLocationFlowStarted()

    fun onLocationFlowFinished()

    /** The location permission was granted and the map shows; the place is still to be found. */
    fun onPermissionGranted() {}
}
