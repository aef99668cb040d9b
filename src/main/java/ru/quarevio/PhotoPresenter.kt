package ru.quarevio

/** A photo slide's presenter, as its screen calls it. */
interface PhotoPresenter : PhotoPermissions.Listener {
    fun showPhotoPicker()
    fun onPhotoCleared()
}
