package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType

/** What the file chooser takes from the screen that opened it: who hears the chosen files. */
interface ChooseFileDependencies : ComponentDependencies {
    val listener: Listener
    val attachmentManager: FileUploader

    interface Listener {
        fun onLocalPhotosChosen(paths: List<String>, type: ChoosePhotoFromLocalType, analyticsReferrer: Parcelable?)
        fun onPhotoChooserCanceled(analyticsReferrer: Parcelable?)
    }
}
