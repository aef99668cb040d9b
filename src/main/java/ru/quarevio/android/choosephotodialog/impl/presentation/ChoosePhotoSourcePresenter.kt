/*
 * Drives the photo source chooser. Start decides what the view shows, based on the args and on
 * whether a result listener exists. Each user action then does one of three things: reports an
 * error, passes a choice to a listener and closes the router, or asks for the write-storage
 * permission before opening the gallery or camera. Actions that need a permission are wrapped in
 * CheckPermissionCallback, which reads this presenter's router and permissions, so those two stay
 * internal. Every listener call carries the request key from args.
 */
package ru.quarevio.android.choosephotodialog.impl.presentation

import android.Manifest
import ru.quarevio.ChoosePhotoSourceActions
import ru.quarevio.ChoosePhotoSourceArgs
import ru.quarevio.ChoosePhotoSourceRouter
import ru.quarevio.ChoosePhotoSourceView
import ru.quarevio.PermissionChecker
import ru.quarevio.PhotoListener
import ru.quarevio.ResultListener
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.AddPhotoErrorType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

class ChoosePhotoSourcePresenter(
    private val view: ChoosePhotoSourceView,
    internal val router: ChoosePhotoSourceRouter,
    private val args: ChoosePhotoSourceArgs,
    private val photoListener: PhotoListener,
    private val resultListener: ResultListener?,
    internal val permissions: PermissionChecker,
) : ChoosePhotoSourceActions {

    override fun start() {
        // Without a result listener, the view shows unavailable in every mode.
        if (resultListener == null) {
            view.showUnavailable()
        } else {
            when (args.chooserMode) {
                ChooserMode.SOCIAL -> view.showSocialSources(args.socialTypes)
                ChooserMode.LOCAL -> view.showLocalSources()
                ChooserMode.FILE_PICKER -> view.showFilePicker()
                ChooserMode.DEFAULT -> {
                    // If socialTypes holds all three values (VK, FB and GOOGLE), the view shows
                    // unavailable; a list with only VK shows the default sources with that list.
                    if (args.socialTypes.containsAll(ChoosePhotoFromSocialType.values().asList())) {
                        view.showUnavailable()
                    } else {
                        view.showDefaultSources(args.socialTypes)
                    }
                }
            }
        }
    }

    override fun onAddPhotoError(type: AddPhotoErrorType) {
        view.showError(type.errorMessage)
    }

    override fun onSocialSelected(type: ChoosePhotoFromSocialType) {
        // When the listener is null the choice is dropped, but the router still closes.
        resultListener?.onSocialChosen(type, args.requestKey)
        router.close()
    }

    override fun onGalleryClicked() {
        // The listener hears of the request before the gallery opens; MULTI passes true for
        // multiple selection.
        val action = {
            photoListener.openGallery(args.requestKey)
            router.showGallery(args.countChosenPhotos == CountChosenPhotos.MULTI)
        }
        // The gallery and camera actions both run only after the write-storage permission is
        // granted.
        permissions.checkPermission(
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE,
            permissionCallback = CheckPermissionCallback(this, action)
        )
    }

    override fun onCameraClicked() {
        val action = {
            photoListener.openCamera(args.requestKey)
            router.showCamera()
        }
        permissions.checkPermission(
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE,
            permissionCallback = CheckPermissionCallback(this, action)
        )
    }

    override fun onLocalPhotosChosen(paths: List<String>, type: ChoosePhotoFromLocalType) {
        photoListener.onLocalPhotosSelected(paths, type, args.requestKey)
        router.close()
    }
}
