/*
 * The map picker fragment's drawing calls; MapView maps its presenter's names onto them.
 */
package ru.quarevio

import com.google.android.gms.common.api.ResolvableApiException

/** The map picker's screen as its fragment draws it. */
interface MapScreenView {
    fun showLocationPermissionDeniedDialog()

    /**
     * Receives a Play services exception whose resolution shows the system prompt for location
     * settings.
     */
    fun startLocationSettingsResolution(ex: ResolvableApiException)

    fun showLoading(isLoading: Boolean)

    fun showPlaceTexts(place: String, country: String)

    fun showSelectButton(visible: Boolean)

    fun moveMapTo(lat: Double, lon: Double, moveWithAnimation: Boolean)

    fun showError(messageRes: Int)

    fun showDialog(dialog: DialogBuilder)
}
