/*
 * A no-argument callback that, when invoked, shows the permission dialog of the wizard view held
 * by the outer location-permission callback.
 */
package ru.quarevio.android.wizardold.views.map.presentation

internal class WizardMapViewPresenterRequestLocationPermissionOnPermissionDisabledPermanently1(
    private val outer: WizardMapViewPresenter.LocationPermissionCallback
) : Function0<Unit> {
    override fun invoke() {
        outer.wizardView.permissionDialog.show()
    }

}
