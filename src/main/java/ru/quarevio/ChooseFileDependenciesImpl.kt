/*
 * Adapts the chat presenter to the file chooser's dependencies: both chooser outcomes are
 * forwarded to the presenter unchanged, and the upload manager is passed through as given.
 */
package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType

/** The chat's file chooser dependencies: the chat's presenter hears what is chosen. */
class ChooseFileDependenciesImpl(
    private val presenter: ChatViewCallbacks,
    override val attachmentManager: FileUploader,
) : ChooseFileDependencies {
    /**
     * Built once when the instance is created, so every read of listener returns the same
     * forwarding object.
     */
    override val listener = object : ChooseFileDependencies.Listener {
        override fun onLocalPhotosChosen(paths: List<String>, type: ChoosePhotoFromLocalType, analyticsReferrer: Parcelable?) =
            presenter.onLocalPhotosChosen(paths, type, analyticsReferrer)

        override fun onPhotoChooserCanceled(analyticsReferrer: Parcelable?) = presenter.onPhotoChooserCanceled(analyticsReferrer)
    }
}
