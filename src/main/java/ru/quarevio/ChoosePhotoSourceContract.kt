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

/** The photo source chooser's sheet. */
interface ChooserView {
    fun showDialog(dialog: DialogBuilder)
    fun showLocalSources()
    fun showFilePicker()
    fun showSocialPhotoSources(types: List<ChoosePhotoFromSocialType>)
    fun showAllSocialSources(types: List<ChoosePhotoFromSocialType>)
    fun showAddPhotoError(@StringRes message: Int)
}

/** Where the photo source chooser goes: the camera, the gallery, or back. */
interface ChooserScreen {
    fun setMultipleMode(multiple: Boolean)
    fun openCamera()
    fun openChooser(uris: List<String>, multiple: Boolean)
    fun close()
}

/** Who takes a social network chosen as the photo source. */
interface ChooserListener {
    fun onSocialTypeChosen(type: ChoosePhotoFromSocialType)
}

/** Hands the chosen photos and files to the screen that asked, under its request key. */
interface PhotoInteractor {
    fun setRequestKey(requestKey: String)
    fun takePhoto(requestKey: String)
    fun openGallery(requestKey: String)
    fun addFiles(uris: List<String>, requestKey: String)
    fun addLocalPhotos(uris: List<String>, type: ChoosePhotoFromLocalType, requestKey: String)
}

interface ChoosePhotoSourceContract {
    fun initialize()
    fun onCameraClicked()
    fun onGalleryClicked()
    fun onChooseClicked()
    fun onSocialTypeChosen(type: ChoosePhotoFromSocialType)
    fun onFilesChosen(uris: List<String>)
    fun onLocalPhotosChosen(uris: List<String>, type: ChoosePhotoFromLocalType)
    fun onAddPhotoError(type: AddPhotoErrorType)
    fun onDialogResult(dialogTag: String, result: DialogResult)
}

/** A permission's answer: granted runs [onSuccess], a permanent denial [onPermanentlyDenied]; a plain denial nothing. */
open class PermissionCallback(
    private val onPermanentlyDenied: () -> Unit,
    private val onSuccess: () -> Unit,
) : PermissionCallback3 {
    override fun onGranted() = onSuccess()

    override fun onDenied() {}

    override fun onPermanentlyDenied() = onPermanentlyDenied.invoke()
}

/** The storage permission's answer, as [PermissionCallback]. */
class StoragePermissionCallback(onPermanentlyDenied: () -> Unit, onSuccess: () -> Unit) :
    PermissionCallback(onPermanentlyDenied, onSuccess)

/** Builds an alert; the presenters' name for [DialogFactory.build]. */
fun buildDialog(config: DialogBuilder.() -> Unit): DialogBuilder = DialogFactory.build(config)
