package ru.quarevio

import android.net.Uri
import androidx.annotation.StringRes

/** A photo slide's screen, as its presenter drives it. */
interface PhotoSlideView : SlideView {
    fun openPhotoPicker()
    fun openCamera(uri: Uri)
    fun openGallery(multiSelect: Boolean)
    fun requestStoragePermission()
    fun showPermissionDeniedDialog()
    fun showMessage(@StringRes message: Int)
}
