package ru.quarevio

/** The old wizard's map question as its presenter drives it. */
interface MapViewContract {
    val isLocationEnabled: Boolean

    fun setSageSearchEnabled(isSageSearchEnabled: Boolean)

    fun setSuggestLoadingVisible(isLoading: Boolean)

    fun setMyLocationButtonVisibility(isVisible: Boolean)

    fun displaySuggestItems(suggestItems: List<SuggestItem>)

    fun startMapTracking()

    fun stopMapTracking()

    fun setMapVisibility(isVisible: Boolean)

    fun notifySuggestItemsSelected(suggestItems: List<SuggestItem>)

    fun notifyMapScrollingStopped()

    fun handleSuggestAction(pz: HintsModel)

    fun setPreSubmitText(text: String)

    fun setPreSubmitViewVisibility(isVisible: Boolean)

    fun onRefreshRequested()

    fun showLocationPermissionDeniedDialog(onSubmit: () -> Unit)

    fun onMapMovementChanged(isMapMoving: Boolean)

    fun onMapCameraMoved(lat: Double, lng: Double)

    /** The map follows the user while the location layer shows. */
    fun setMyLocationLayerVisible(visible: Boolean) = if (visible) startMapTracking() else stopMapTracking()

    /** With [enabled], the question takes the user's own place. */
    fun setMyLocationEnabled(enabled: Boolean)

    fun showLocationPermissionDenied(onSubmit: () -> Unit) = showLocationPermissionDeniedDialog(onSubmit)
}
