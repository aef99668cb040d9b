/*
 * Declares the events that the photo source chooser's view reports to its presenter, plus a
 * top-level buildDialog helper that lets presenters build alerts without naming DialogFactory.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.AddPhotoErrorType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

interface ChoosePhotoSourceContract {
    fun initialize()
    fun onCameraClicked()
    fun onGalleryClicked()
    fun onChooseClicked()
    fun onSocialTypeChosen(type: ChoosePhotoFromSocialType)
    fun onFilesChosen(uris: List<String>)
    /**
     * Unlike onFilesChosen, this also carries the local source type that the uris came from.
     */
    fun onLocalPhotosChosen(uris: List<String>, type: ChoosePhotoFromLocalType)
    fun onAddPhotoError(type: AddPhotoErrorType)
    /**
     * Receives a dialog's answer, and the dialog's tag tells the dialogs apart.
     */
    fun onDialogResult(dialogTag: String, result: DialogResult)
}

/** Builds an alert; the presenters' name for [DialogFactory.build]. */
fun buildDialog(config: DialogBuilder.() -> Unit): DialogBuilder = DialogFactory.build(config)
