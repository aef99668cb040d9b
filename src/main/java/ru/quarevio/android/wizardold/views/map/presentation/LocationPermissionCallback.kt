/*
 * Handles the location permission answer: a grant notifies the presenter's flow listener and shows
 * the map with its location layer; permanent denial offers location settings.
 */
package ru.quarevio.android.wizardold.views.map.presentation

import ru.quarevio.PermissionAnswerCallback
import ru.quarevio.WizardMapPresenter as WizardMapViewPresenter

class LocationPermissionCallback(
        private val presenter: WizardMapViewPresenter,
        private val myLocationEnabled: Boolean) : PermissionAnswerCallback {
    override fun onPermissionGranted(permission: String?) {
        presenter.locationFlowListener?.onPermissionGranted()
        presenter.view.setMapVisibility(true)
        // The button is hidden even on grant; enabling follows the constructor flag.
        presenter.view.setMyLocationButtonVisibility(false)
        presenter.view.setMyLocationLayerVisible(true)
        presenter.view.setMyLocationEnabled(myLocationEnabled)
    }

    /**
     * An ordinary denial changes nothing.
     */
    override fun onPermissionDenied(permission: String?) {}

    override fun onPermissionDisabledPermanently(permission: String?) {
        presenter.view.showLocationPermissionDenied { presenter.locationPermissionRouter.showLocationSettings()  }
    }
}
