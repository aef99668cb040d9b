package ru.quarevio.client.features.choosephotodialog.domain

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import ru.quarevio.PhotoInteractor
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType

/**
 * Hands the chosen photos and files to the screen that asked, as a fragment result under its request key in
 * [fragments], the manager the chooser was shown in.
 */
class PhotoInteractorImpl(private val fragments: FragmentManager) : PhotoInteractor {
    /** The key of the request being served; the camera and the gallery open under it. */
    var requestKey: String? = null
        private set

    override fun setRequestKey(requestKey: String) {
        this.requestKey = requestKey
    }

    override fun takePhoto(requestKey: String) = setRequestKey(requestKey)

    override fun openGallery(requestKey: String) = setRequestKey(requestKey)

    override fun addFiles(uris: List<String>, requestKey: String) {
        fragments.setFragmentResult(requestKey, bundleOf(KEY_URIS to ArrayList(uris), KEY_FILES to true))
    }

    override fun addLocalPhotos(uris: List<String>, type: ChoosePhotoFromLocalType, requestKey: String) {
        fragments.setFragmentResult(requestKey, bundleOf(KEY_URIS to ArrayList(uris), KEY_LOCAL_TYPE to type.name))
    }

    companion object {
        /** The chosen items' uris, as strings. */
        const val KEY_URIS = "photo_uris"
        /** Set when the items are files, not photos. */
        const val KEY_FILES = "photo_files"
        /** The local source of the photos: a [ChoosePhotoFromLocalType] name. */
        const val KEY_LOCAL_TYPE = "photo_local_type"
    }
}
