/*
 * Declares what the photo source chooser's presenter can show on its sheet: local sources, the
 * file picker, social sources, dialogs and error messages.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.AddPhotoErrorType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

/** The photo source chooser's sheet. */
interface ChooserView {
    fun showDialog(dialog: DialogBuilder)
    fun showLocalSources()
    fun showFilePicker()
    fun showSocialPhotoSources(types: List<ChoosePhotoFromSocialType>)
    fun showAllSocialSources(types: List<ChoosePhotoFromSocialType>)
    /**
     * Takes a string resource id rather than text, so the view resolves the message itself.
     */
    fun showAddPhotoError(@StringRes message: Int)
}
