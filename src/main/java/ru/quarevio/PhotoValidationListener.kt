package ru.quarevio

/** Hears how a photo validation ended. */
interface PhotoValidationListener {
    fun onPhotoValidationSucceeded()
    fun onPhotoValidationFailed(err: Throwable)
}
