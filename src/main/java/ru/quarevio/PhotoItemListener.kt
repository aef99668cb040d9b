package ru.quarevio

import ru.quarevio.android.wizardold.slide.photoupload.presentation.view.PhotoUploadSlideFragment

/** The photo grid's taps, handed to the slide's presenter: the add tile and a photo's delete mark. */
class PhotoItemListener(private val fragment: PhotoUploadSlideFragment) {
    fun onAddClick() = fragment.presenter.onAddPhotoClick()

    fun onDeleteClick(photo: Photo) = fragment.presenter.onDeletePhotoClick(photo)
}
