/*
 * Declares the one callback for a social network picked as the photo source.
 * ChoosePhotoSourcePresenterApi extends it and, by default, routes the choice to
 * onSocialSourceSelected.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.AddPhotoErrorType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

/** Who takes a social network chosen as the photo source. */
interface ChooserListener {
    fun onSocialTypeChosen(type: ChoosePhotoFromSocialType)
}
