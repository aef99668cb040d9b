package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.AddPhotoErrorType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

/** The storage permission's answer, as [PermissionCallback]. */
class StoragePermissionCallback(onPermanentlyDenied: () -> Unit, onSuccess: () -> Unit) :
    PermissionCallback(onPermanentlyDenied, onSuccess)
