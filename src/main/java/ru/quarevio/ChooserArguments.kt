package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.AddPhotoErrorType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

/** The photo source chooser's arguments: who asked, how many photos, which sources, the photos chosen so far. */
class ChooserArguments(
    val requestKey: String,
    val countMode: CountChosenPhotos,
    val mode: ChooserMode,
    val socialTypes: List<ChoosePhotoFromSocialType>,
    val photoUris: List<String>,
)
