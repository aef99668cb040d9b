package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.AddPhotoErrorType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

/** Where the photo source chooser goes: the camera, the gallery, or back. */
interface ChooserScreen {
    fun setMultipleMode(multiple: Boolean)
    fun openCamera()
    fun openChooser(uris: List<String>, multiple: Boolean)
    fun close()
}
