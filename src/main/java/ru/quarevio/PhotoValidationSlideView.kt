package ru.quarevio

import android.net.Uri

/** The photo-validation slide's screen: the photo chosen, its validation running, passed or refused. */
interface PhotoValidationSlideView : PhotoSlideView {
    fun showImage(uri: Uri, size: Pair<Int, Int>)
    fun clearImage()
    fun showProgress()
    fun showValidated()
    fun showValidationError()
    fun showCropScreen(source: Uri, target: Uri)
}
