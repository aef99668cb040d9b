/*
 * Gathers the map picker presenter's handlers under the listener interfaces it extends. Default
 * methods forward each listener callback or button click to one named handler, so an
 * implementation writes only the handlers. For example, a location settings result of false
 * arrives as onGeoLocationEnableChanged(false).
 */
package ru.quarevio

import com.google.android.gms.common.api.ResolvableApiException

/**
 * The map picker's presenter: what its screen, its map view and the location updates tell it. The
 * screen's button names are each one of the presenter's calls.
 */
interface MapContract : Presenter, LocationListener, MapViewCallback.Listener, NavigationResult {
    fun onGeoLocationEnableChanged(enabled: Boolean)

    fun confirmMarkerPoint()

    fun onMyLocationClicked()

    fun onLocationDisabled()

    fun onResolvableApiException(e: ResolvableApiException)

    fun onDialogAction(actionId: String, result: DialogResult)

    fun onMapMoving()

    fun onMapMovingFinished(latitude: Double, longitude: Double)

    fun onMapMovingFinishedByApplication()

    override fun onPickLocationRequested() = onMapMoving()

    override fun onCoordinatesSelected(latitude: Double, longitude: Double) = onMapMovingFinished(latitude, longitude)

    override fun onClearRequested() = onMapMovingFinishedByApplication()

    override fun onLocationUnavailable() = onLocationDisabled()

    override fun onResolutionRequired(e: ResolvableApiException) = onResolvableApiException(e)

    override fun onMessage(resultKey: String, result: DialogResult) = onDialogAction(resultKey, result)

    fun onSelectClick() = confirmMarkerPoint()

    fun onMyLocationClick() = onMyLocationClicked()

    fun onLocationSettingsResult(enabled: Boolean) = onGeoLocationEnableChanged(enabled)

    /**
     * Handles the permission-denied confirm button as a dialog action under that key with an empty
     * result, so it shares onDialogAction's handling.
     */
    fun onPermissionDeniedSubmitClick() = onDialogAction("action_error_permissions_confirm", EmptyDialogResult)

    /**
     * The only button call without a default, so every implementation must provide it.
     */
    fun onBackClick()
}
