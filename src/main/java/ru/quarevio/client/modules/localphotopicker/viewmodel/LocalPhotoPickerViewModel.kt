/*
 * Drives the local photo picker screen from config.source once state is initialized: the gallery
 * opens at once, while the camera first requests permissions and posts OpenCamera only from the
 * granted callback. The callback's other branch posts a dialog, and that dialog's confirm action,
 * coming back through onMessage, opens the app settings. Query changes and errors are passed to
 * the PhotoPickerInteractor together with the configured source. The error-action hook and
 * onDetach do nothing.
 */
package ru.quarevio.client.modules.localphotopicker.viewmodel

import android.Manifest
import android.os.Build

import ru.quarevio.CameraPermissionCallback
import ru.quarevio.DialogFactory
import ru.quarevio.DialogResult
import ru.quarevio.ErrorData
import ru.quarevio.ErrorDialogState
import ru.quarevio.ErrorTracker
import ru.quarevio.LocalPhotoPickerConfig
import ru.quarevio.LocalPhotoPickerViewModelContract
import ru.quarevio.PermissionRequester
import ru.quarevio.PhotoPickerInteractor
import ru.quarevio.PickerAction
import ru.quarevio.ViewState
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoError
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoSource

class LocalPhotoPickerViewModel(
    override val errorTracker: ErrorTracker,
    private val config: LocalPhotoPickerConfig,
    private val permissionRequester: PermissionRequester,
    private val photoPickerInteractor: PhotoPickerInteractor
) : BaseViewModel<ErrorDialogState.Empty, ErrorDialogState>(), LocalPhotoPickerViewModelContract {

    override val errorScreenName: String = TAG

    override fun createDefaultState() = ErrorDialogState()

    override fun onStateInitialized() {
        when (config.source) {
            LocalPhotoSource.GALLERY -> postEvent(PickerAction.OpenGallery)
            LocalPhotoSource.CAMERA -> {
                // Shared by both branches, so the camera opens the same way whichever permissions
                // were asked for.
                val onGranted = { postEvent(PickerAction.OpenCamera) }
                // On Android Q (API 29) and below, WRITE_EXTERNAL_STORAGE is requested along with
                // CAMERA and the Alt dialog is used; above Q only CAMERA is requested.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    permissionRequester.requestPermissions(
                        permissions = arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ),
                        callback = CameraPermissionCallback({ postCommand(DialogFactory.build(PermanentDenialDialogAlt)) }, onGranted)
                    )
                } else {
                    permissionRequester.requestPermission(
                        permission = Manifest.permission.CAMERA,
                        callback = CameraPermissionCallback({ postCommand(DialogFactory.build(PermanentDenialDialog)) }, onGranted)
                    )
                }
            }
        }
    }

    override fun onMessage(action: String, result: DialogResult) {
        // This id must match the confirm id set in both denial dialogs; the escape action and any
        // other id fall through and do nothing.
        if (action == "action_allow_access_confirm") {
            permissionRequester.openSettings()
        }
    }

    override fun createErrorAction(state: ErrorDialogState): (ErrorData) -> Unit = EmptyErrorDataHandler

    override fun onQueryChanged(query: String) {
        photoPickerInteractor.onQueryChanged(config.source, query)
    }

    override fun showError(error: LocalPhotoError) {
        photoPickerInteractor.showError(config.source, error)
    }

    override fun onDetach() = Unit

    // Nothing on this screen fails into the full-screen error.
    override fun onRetry() = Unit

    companion object {
        internal const val TAG = "LocalPhotoPicker"
    }
}
