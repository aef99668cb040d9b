/*
 * Lists local photo picker failures; messageId maps each one to its string resource.
 */
package ru.quarevio.client.modules.localphotopicker.data

import androidx.annotation.StringRes

import ru.quarevio.client.R

/**
 * Ошибка при взаимодействии с локальным фотопикером
 */
enum class LocalPhotoError {
    GALLERY_UNAVAILABLE,
    CAMERA_UNAVAILABLE,
    OPEN_FILE_ERROR;

    @get:StringRes
    val messageId: Int
        get() = when (this) {
            GALLERY_UNAVAILABLE -> R.string.local_photo_picker_gallery_is_unavailable
            CAMERA_UNAVAILABLE -> R.string.local_photo_picker_camera_is_unavailable
            OPEN_FILE_ERROR -> R.string.local_photo_picker_file_open_error
        }
}
