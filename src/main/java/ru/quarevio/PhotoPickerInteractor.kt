package ru.quarevio

import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoError
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoSource

/** Hands the local photo picker's outcome, from the gallery or the camera, to whoever asked for a photo. */
interface PhotoPickerInteractor {
    fun onQueryChanged(source: LocalPhotoSource, query: String)

    fun showError(source: LocalPhotoSource, error: LocalPhotoError)
}
