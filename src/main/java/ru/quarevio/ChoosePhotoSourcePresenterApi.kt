package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType

/** Takes what the photo source chooser returned: a social network to import from, local photos, or a network's sign-in. */
interface ChoosePhotoSourcePresenterApi : ChooserListener {
    fun onSocialAuthResult(v: AuthResult)
    fun onLocalPhotoSelected(uris: List<String>, cameraSource: ChoosePhotoFromLocalType, photoSource: Parcelable?)
    fun onSocialSourceSelected(type: ChoosePhotoFromSocialType)
    fun onPhotosPicked(uris: List<String>, photoSource: Parcelable?)
    fun onCreate(state: Parcelable?)
    fun onStop()
    fun onSaveState(state: Parcelable?)
    fun onRestoreState(state: Parcelable?)

    override fun onSocialTypeChosen(type: ChoosePhotoFromSocialType) = onSocialSourceSelected(type)
}
