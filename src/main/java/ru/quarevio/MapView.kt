package ru.quarevio

import com.google.android.gms.common.api.ResolvableApiException

/** The map picker's screen under the names its presenter calls, each one a [MapScreenView] call. */
interface MapView : MapScreenView {
    fun showProgress(showDialog: Boolean) = showLoading(showDialog)

    fun showPointInfo(streetTitle: String, addressTitle: String) = showPlaceTexts(streetTitle, addressTitle)

    fun setConfirmButtonEnabled(confirmButtonEnabled: Boolean) = showSelectButton(confirmButtonEnabled)

    fun moveToPoint(latitude: Double, longitude: Double, animatePositioning: Boolean) =
        moveMapTo(latitude, longitude, animatePositioning)

    fun resolveApiException(e: ResolvableApiException) = startLocationSettingsResolution(e)
}
