package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.AddPhotoErrorType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

/** Hands the chosen photos and files to the screen that asked, under its request key. */
interface PhotoInteractor {
    fun setRequestKey(requestKey: String)
    fun takePhoto(requestKey: String)
    fun openGallery(requestKey: String)
    fun addFiles(uris: List<String>, requestKey: String)
    fun addLocalPhotos(uris: List<String>, type: ChoosePhotoFromLocalType, requestKey: String)
}
