/*
 * Handles a permission check result by running the given action when the permission is granted. If
 * it is disabled permanently, it shows the presenter's settings dialog, which opens the app
 * settings.
 */
package ru.quarevio.android.choosephotodialog.impl.presentation

import ru.quarevio.PermissionCallback

internal class CheckPermissionCallback(
    private val presenter: ChoosePhotoSourcePresenter,
    private val action: () -> Unit
) : PermissionCallback {
    override fun onPermissionGranted(permission: String) {
        action.invoke()
    }

    override fun onPermissionDisabledPermanently(permission: String) {
        presenter.router.showSettingsDialog {
            presenter.permissions.openAppSettings()
        }
    }

    override fun onPermissionDenied(permission: String) {}
}
