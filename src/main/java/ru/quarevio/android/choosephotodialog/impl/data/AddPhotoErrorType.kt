/*
 * Lists the ways adding a photo can fail, each paired with the string resource that the presenter
 * shows as the error message.
 */
package ru.quarevio.android.choosephotodialog.impl.data

import androidx.annotation.StringRes
import ru.quarevio.client.R

enum class AddPhotoErrorType(@StringRes val errorMessage: Int) {
    CAMERA_UNAVAILABLE(R.string.choose_photo_dialog_camera_is_unavailable),
    GALLERY_UNAVAILABLE(R.string.choose_photo_dialog_gallery_is_unavailable),
    CAN_NOT_OPEN_FILE(R.string.choose_photo_dialog_error_cant_open_photo)
}
