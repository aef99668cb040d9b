package ru.quarevio

import android.content.Intent
import android.os.Bundle

/** The old wizard's photo-upload slide's presenter, as its screen and the wizard's screen call it. */
interface PhotoUploadPresenter : PhotoPresenter, QuestionStateListener {
    fun showSlide()
    fun onViewReady()
    fun onStart()
    fun onDestroy()
    fun onSaveInstanceState(bundle: Bundle)
    fun onRestoreInstanceState(bundle: Bundle)

    /** The photos are enough: some, or none where the photo question is optional. */
    fun isAnswered(): Boolean
    fun getResponses(): LinkedHashMap<String, QuestionResponse>
    fun initView()
    fun onAddPhotoClick()
    fun onDeletePhotoClick(photo: Photo)
    fun onCameraDataReceived()
    fun onGalleryDataReceived(data: Intent?)
    fun onPause()
}
