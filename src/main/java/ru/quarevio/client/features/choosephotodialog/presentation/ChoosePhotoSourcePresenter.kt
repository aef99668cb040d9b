/*
 * Presenter for a photo-source chooser that turns user taps into permission checks, interactor
 * calls, router navigation and view updates. initialize is expected to run first: it hands the
 * request key to the interactor and sets the router's single or multiple selection mode. The
 * camera path checks the camera permission, then on older Android versions the storage permission,
 * and only after both pass records the take-photo request and opens the camera. A permanent denial
 * shows a dialog whose settings action comes back through onDialogResult. Chosen files, local
 * photos and social types go to the interactor or listener, and the chooser then closes.
 */
package ru.quarevio.client.features.choosephotodialog.presentation

import android.Manifest
import android.os.Build
import ru.quarevio.ChooserArguments
import ru.quarevio.ChooserListener
import ru.quarevio.ChooserScreen
import ru.quarevio.ChooserView
import ru.quarevio.ChoosePhotoSourceContract
import ru.quarevio.DialogResult
import ru.quarevio.PermissionCallback
import ru.quarevio.PermissionChecker
import ru.quarevio.PhotoInteractor
import ru.quarevio.StoragePermissionCallback
import ru.quarevio.buildDialog
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.android.choosephotodialog.impl.data.AddPhotoErrorType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

class ChoosePhotoSourcePresenter(
    private val view: ChooserView,
    private val router: ChooserScreen,
    private val arguments: ChooserArguments,
    private val photoInteractor: PhotoInteractor,
    private val chooserListener: ChooserListener?,
    private val permissionChecker: PermissionChecker
) : ChoosePhotoSourceContract {

    override fun initialize() {
        arguments.requestKey.let { photoInteractor.setRequestKey(it) }
        // Multiple selection is enabled only for CountChosenPhotos.MULTI; every other count mode
        // gives single selection.
        router.setMultipleMode(arguments.countMode == CountChosenPhotos.MULTI)
    }

    override fun onCameraClicked() {
        // The interactor is told about the photo under the request key before the camera opens.
        val onSuccessAccess = {
            with(photoInteractor) {
                takePhoto(arguments.requestKey)
            }
            router.openCamera()
        }

        // One denial handler serves both the camera and storage checks; its two actions are told
        // apart later by their companion-object tags.
        val onFailedAccess = {
            val dialog = buildDialog {
                titleRes = R.string.choose_photo_dialog_access_deny_dialog_title
                messageRes = R.string.choose_photo_dialog_access_deny_dialog_subtitle
                addAction(GO_TO_SETTINGS_ACTION_TAG) {
                    textRes = R.string.choose_photo_dialog_go_to_settings
                }
                addAction(GO_TO_SETTINGS_ESCAPE_ACTION_TAG) {
                    textRes = R.string.choose_photo_dialog_close
                    textStyle = ActionTextStyle.M_REGULAR
                }
            }
            view.showDialog(dialog)
        }

        // Runs only after the camera permission is granted, so the storage check is nested inside
        // it and the camera opens only when every required permission passes.
        val onCameraAccessGranted = {
            // на API 29 и ниже дополнительно запрашиваем доступ к памяти
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                permissionChecker.check(
                    manifestKey = Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    permissionCallback = StoragePermissionCallback(
                        onPermanentlyDenied = onFailedAccess,
                        onSuccess = onSuccessAccess
                    )
                )
            } else {
                onSuccessAccess()
            }
        }
        // Start of the permission chain: camera first, storage second where it applies.
        permissionChecker.check(
            manifestKey = Manifest.permission.CAMERA,
            permissionCallback = PermissionCallback(
                onPermanentlyDenied = onFailedAccess,
                onSuccess = onCameraAccessGranted
            )
        )
    }

    override fun onSocialTypeChosen(type: ChoosePhotoFromSocialType) {
        // The social type reaches the listener only when one was supplied, but the chooser closes
        // either way.
        chooserListener?.let { listener ->
            arguments.requestKey.let { requestKey ->
                listener.onSocialTypeChosen(type = type)
            }
        }
        router.close()
    }

    override fun onChooseClicked() {
        with(arguments) {
            // LOCAL and FILE_PICKER always show their own screens; SOCIAL and any other mode fall
            // back to local sources when there is no listener to receive a social choice.
            when (mode) {
                ChooserMode.LOCAL -> {
                    view.showLocalSources()
                }
                ChooserMode.FILE_PICKER -> {
                    view.showFilePicker()
                }
                ChooserMode.SOCIAL -> {
                    if (chooserListener == null) {
                        view.showLocalSources()
                    } else {
                        view.showSocialPhotoSources(socialTypes)
                    }
                }
                else -> {
                    if (chooserListener == null) {
                        view.showLocalSources()
                    } else if (ChoosePhotoFromSocialType.values().all(socialTypes::contains)) {
                        view.showLocalSources()
                    } else {
                        view.showAllSocialSources(socialTypes)
                    }
                }
            }
        }
    }

    override fun onFilesChosen(uris: List<String>) {
        with(photoInteractor) {
            // Chosen files are stored under the request key before the chooser closes.
            addFiles(uris, arguments.requestKey)
        }
        router.close()
    }

    override fun onGalleryClicked() {
        with(photoInteractor) {
            openGallery(arguments.requestKey)
        }
        // Only photo URIs that do not contain the substring "image" are passed on, and the multi
        // flag follows the same rule as in initialize.
        router.openChooser(arguments.photoUris.filter { "image" !in it }, arguments.countMode == CountChosenPhotos.MULTI)
    }

    override fun onLocalPhotosChosen(uris: List<String>, type: ChoosePhotoFromLocalType) {
        with(photoInteractor) {
            addLocalPhotos(uris, type, arguments.requestKey)
        }
        router.close()
    }

    override fun onAddPhotoError(type: AddPhotoErrorType) {
        // The text shown comes from the error type's own errorMessage.
        view.showAddPhotoError(type.errorMessage)
    }

    override fun onDialogResult(dialogTag: String, result: DialogResult) {
        // Only the settings tag triggers an action; the escape tag and any other tag do nothing,
        // and result is not read.
        if (dialogTag == GO_TO_SETTINGS_ACTION_TAG) {
            permissionChecker.openAppSettings()
        }
    }

    companion object {
        private const val GO_TO_SETTINGS_ACTION_TAG = "action_go_to_settings_confirm"
        private const val GO_TO_SETTINGS_ESCAPE_ACTION_TAG = "action_go_to_settings_escape"
    }
}
