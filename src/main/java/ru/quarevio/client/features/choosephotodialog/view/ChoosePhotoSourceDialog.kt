/*
 * Runs the photo source sheet as the view of ChoosePhotoSourcePresenter. onCreate rebuilds the
 * chooser's arguments from the bundle that create writes and makes the presenter; onViewCreated
 * wires the rows to it before asking it which sources to show. The presenter then calls back to
 * reveal rows, open the camera or a picker, or close, and results from the system pickers and the
 * local picker go back to it. Chosen photos leave through a PhotoInteractorImpl over the parent
 * fragment manager.
 */
package ru.quarevio.client.features.choosephotodialog.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ru.quarevio.ChooserArguments
import ru.quarevio.ChooserListener
import ru.quarevio.ChooserScreen
import ru.quarevio.ChooserView
import ru.quarevio.DependencyProvider
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogResult
import ru.quarevio.ErrorNavigator
import ru.quarevio.FragmentPermissionChecker
import ru.quarevio.NavigationResult
import ru.quarevio.PhotoPickerInteractor
import ru.quarevio.PresenterOwner
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoError
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoSource
import ru.quarevio.client.modules.localphotopicker.view.LocalPhotoPickerFragment
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos
import ru.quarevio.client.R
import ru.quarevio.client.features.choosephotodialog.domain.PhotoInteractorImpl
import ru.quarevio.client.features.choosephotodialog.presentation.ChoosePhotoSourcePresenter

/**
 * The photo source chooser's sheet: the camera, the gallery, files or a social network, as its presenter offers
 * them; the camera and a single photo from the gallery come through the local photo picker. Chosen photos go back to the screen that opened it as a fragment result under the request key; a chosen
 * network goes to the [ChooserListener] that the parent fragment provides.
 */
class ChoosePhotoSourceDialog : DialogFragment(), ChooserView, ChooserScreen, PresenterOwner, PhotoPickerInteractor {
    /**
     * Set in onCreate; every click and picker callback goes through it, so none of them may run
     * earlier.
     */
    private lateinit var chooser: ChoosePhotoSourcePresenter
    private val permissions = FragmentPermissionChecker(this)
    /**
     * Set by the presenter; openChooser uses it together with its own flag.
     */
    private var multiple = false

    /**
     * Registered at construction, because the result API requires this before the fragment is
     * created; an empty list, as from a cancelled pick, is dropped.
     */
    private val pickImages = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) chooser.onLocalPhotosChosen(uris.map(Uri::toString), ChoosePhotoFromLocalType.GALLERY)
    }
    /**
     * Files come back as document uris and go to the presenter as strings.
     */
    private val pickFiles = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        if (uris.isNotEmpty()) chooser.onFilesChosen(uris.map(Uri::toString))
    }

    override val presenter: ErrorNavigator? get() = null
    override val viewOutput = object : NavigationResult {
        override fun onMessage(resultKey: String, result: DialogResult) = chooser.onDialogResult(resultKey, result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // Count and mode are stored as enum names and must be present, and an unknown name makes
        // valueOf throw; a missing request key or missing lists fall back to empty.
        val arguments = ChooserArguments(
            args.getString(KEY_REQUEST).orEmpty(),
            CountChosenPhotos.valueOf(args.getString(KEY_COUNT)!!),
            ChooserMode.valueOf(args.getString(KEY_MODE)!!),
            args.getStringArrayList(KEY_SOCIAL).orEmpty().map(ChoosePhotoFromSocialType::valueOf),
            args.getStringArrayList(KEY_PHOTOS).orEmpty(),
        )
        // Null when the parent fragment is not a DependencyProvider or has no listener registered.
        val listener = (parentFragment as? DependencyProvider)?.dependencies?.get(ChooserListener::class.java) as? ChooserListener
        // The interactor writes results to parentFragmentManager, the manager that holds this
        // dialog, which is where the opener receives them.
        chooser = ChoosePhotoSourcePresenter(this, this, arguments, PhotoInteractorImpl(parentFragmentManager), listener, permissions)
        chooser.initialize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_choose_photo_source, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.choose_photo_camera).setOnClickListener { chooser.onCameraClicked() }
        view.findViewById<View>(R.id.choose_photo_gallery).setOnClickListener { chooser.onGalleryClicked() }
        view.findViewById<View>(R.id.choose_photo_files).setOnClickListener { pickFiles.launch(arrayOf("*/*")) }
        SOCIAL_ROWS.forEach { (type, id) -> view.findViewById<View>(id).setOnClickListener { chooser.onSocialTypeChosen(type) } }
        // Called after the views exist, since the presenter's show callbacks reach the rows
        // through requireView.
        chooser.onChooseClicked()
    }

    /**
     * Nested dialogs live in the child manager, so they are tied to this sheet's lifecycle.
     */
    override fun showDialog(dialog: DialogBuilder) = dialog.create().show(childFragmentManager, null)

    override fun showLocalSources() = show(R.id.choose_photo_camera, R.id.choose_photo_gallery)

    override fun showFilePicker() = show(R.id.choose_photo_files)

    override fun showSocialPhotoSources(types: List<ChoosePhotoFromSocialType>) =
        show(*SOCIAL_ROWS.filterKeys { it !in types }.values.toIntArray())

    /**
     * Reveals the camera and gallery rows along with the social rows.
     */
    override fun showAllSocialSources(types: List<ChoosePhotoFromSocialType>) {
        showLocalSources()
        showSocialPhotoSources(types)
    }

    override fun showAddPhotoError(message: Int) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

    override fun setMultipleMode(multiple: Boolean) {
        this.multiple = multiple
    }

    /**
     * The camera always goes through the local picker fragment.
     */
    override fun openCamera() = pick(LocalPhotoSource.CAMERA)

    /** One photo comes through the local photo picker; several straight from the gallery. */
    override fun openChooser(uris: List<String>, multiple: Boolean) {
        // Either flag is enough to use the system picker, which is asked for any image type.
        if (multiple || this.multiple) pickImages.launch("image/*") else pick(LocalPhotoSource.GALLERY)
    }

    /**
     * The local picker reports its photo's uri as the query; CAMERA keeps its type and any other
     * source counts as GALLERY.
     */
    override fun onQueryChanged(source: LocalPhotoSource, query: String) = chooser.onLocalPhotosChosen(
        listOf(query), if (source == LocalPhotoSource.CAMERA) ChoosePhotoFromLocalType.CAMERA else ChoosePhotoFromLocalType.GALLERY,
    )

    override fun showError(source: LocalPhotoSource, error: LocalPhotoError) = showAddPhotoError(error.messageId)

    private fun pick(source: LocalPhotoSource) {
        // The picker is added with no back stack entry and is tagged by its source's name.
        childFragmentManager.beginTransaction().add(LocalPhotoPickerFragment.create(source), source.name).commit()
    }

    /**
     * Does not throw if the fragment's state is already saved.
     */
    override fun close() = dismissAllowingStateLoss()

    /**
     * Rows are only ever made visible here; requireView throws if the view is gone.
     */
    private fun show(vararg ids: Int) = ids.forEach { requireView().findViewById<View>(it).visibility = View.VISIBLE }

    companion object {
        private const val KEY_REQUEST = "chooser_request_key"
        private const val KEY_COUNT = "chooser_count"
        private const val KEY_MODE = "chooser_mode"
        private const val KEY_SOCIAL = "chooser_social_types"
        private const val KEY_PHOTOS = "chooser_photo_uris"
        /**
         * Links each social type to its row, for both its click and its visibility.
         */
        private val SOCIAL_ROWS = mapOf(
            ChoosePhotoFromSocialType.VK to R.id.choose_photo_vk,
            ChoosePhotoFromSocialType.FB to R.id.choose_photo_fb,
            ChoosePhotoFromSocialType.GOOGLE to R.id.choose_photo_google,
        )

        /**
         * Enums go in by name and lists as ArrayList, the forms that onCreate reads back.
         */
        fun create(arguments: ChooserArguments) = ChoosePhotoSourceDialog().apply {
            this.arguments = bundleOf(
                KEY_REQUEST to arguments.requestKey,
                KEY_COUNT to arguments.countMode.name,
                KEY_MODE to arguments.mode.name,
                KEY_SOCIAL to ArrayList(arguments.socialTypes.map { it.name }),
                KEY_PHOTOS to ArrayList(arguments.photoUris),
            )
        }
    }
}
