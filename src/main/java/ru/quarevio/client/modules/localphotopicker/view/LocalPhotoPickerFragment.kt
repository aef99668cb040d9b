/*
 * Acts as a view-less child fragment that fetches one photo for its parent and then removes
 * itself. create stores the source's enum name; onCreate rebuilds the config from it and makes the
 * view model with the parent as PhotoPickerInteractor. The view model sends PickerAction events,
 * which this fragment turns into gallery or camera launches or into dialogs. Every result, or a
 * cancel, ends in close; a picked or saved photo goes to the view model first as a URI string.
 */
package ru.quarevio.client.modules.localphotopicker.view

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.quarevio.DialogResult
import ru.quarevio.ErrorNavigator
import ru.quarevio.FragmentPermissionChecker
import ru.quarevio.LocalPhotoPickerConfig
import ru.quarevio.NavigationResult
import ru.quarevio.PhotoPickerInteractor
import ru.quarevio.PickerAction
import ru.quarevio.PresenterOwner
import ru.quarevio.ShowDialog
import ru.quarevio.client.MainApplication
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoError
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoSource
import ru.quarevio.client.modules.localphotopicker.viewmodel.LocalPhotoPickerViewModel
import java.io.File

/**
 * The local photo picker: a screen without a view that opens the gallery, or the camera once its permission is
 * given, and hands the photo to the parent fragment, its [PhotoPickerInteractor]; it goes when the photo is taken.
 */
class LocalPhotoPickerFragment : Fragment(), PresenterOwner {
    /**
     * Bound to this fragment and handed to the view model, which asks for the camera permission
     * through it.
     */
    private val permissions = FragmentPermissionChecker(this)
    private lateinit var viewModel: LocalPhotoPickerViewModel

    /**
     * Registered at construction, because the Activity Result API forbids registering once the
     * fragment is started. A null uri means the user cancelled; nothing is passed on, but the
     * fragment still closes.
     */
    private val gallery = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.onQueryChanged(it.toString()) }
        close()
    }
    /**
     * TakePicturePreview returns a small Bitmap, or null on cancel. The bitmap is saved to a file
     * first, and only a successful save reaches the view model.
     */
    private val camera = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        bitmap?.let(::save)?.let { viewModel.onQueryChanged(it.toString()) }
        close()
    }

    override val presenter: ErrorNavigator? get() = null
    /**
     * Results of the dialogs shown through childFragmentManager are forwarded to the view model
     * under their keys.
     */
    override val viewOutput = object : NavigationResult {
        override fun onMessage(resultKey: String, result: DialogResult) = viewModel.onMessage(resultKey, result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = object : LocalPhotoPickerConfig {
            // Expects the enum name that create wrote: a missing argument fails at !!, and an
            // unknown name fails in valueOf.
            override val source = LocalPhotoSource.valueOf(requireArguments().getString(KEY_SOURCE)!!)
        }
        // The picker has to be added as a child of a fragment that implements
        // PhotoPickerInteractor; otherwise this cast throws.
        val interactor = parentFragment as PhotoPickerInteractor
        val errors = (requireActivity().application as MainApplication).errorTracker
        // ViewModelProvider returns the existing instance after recreation, so this factory runs
        // only the first time, with the objects captured then.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                LocalPhotoPickerViewModel(errors, config, permissions, interactor) as T
        })[LocalPhotoPickerViewModel::class.java]
        // Observed with the fragment as lifecycle owner, so events stop once it is destroyed.
        viewModel.eventsObservable.observe(this) { event ->
            when (event) {
                // Filters the content picker to images of any subtype.
                PickerAction.OpenGallery -> gallery.launch("image/*")
                // TakePicturePreview takes no input.
                PickerAction.OpenCamera -> camera.launch(null)
                is ShowDialog -> event.dialog.create().show(childFragmentManager, null)
            }
        }
        // Only on a fresh start; a restored fragment keeps the view model's existing state.
        if (savedInstanceState == null) viewModel.initializeState(null)
    }

    private fun close() {
        // A commit after the state is saved would throw, so in that case the fragment is left in
        // place.
        if (!parentFragmentManager.isStateSaved) parentFragmentManager.beginTransaction().remove(this).commit()
    }

    /** The camera's picture, kept in the app's cache for the screen that asked to read; a failed write is the picker's error. */
    private fun save(bitmap: Bitmap): Uri? {
        // A timestamp in the name gives each capture its own file, for example
        // camera_1700000000000.jpg.
        val file = File(requireContext().cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        return try {
            // The quality is on a 0 to 100 scale, and use closes the stream even if compress
            // throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
            Uri.fromFile(file)
        } catch (e: java.io.IOException) {
            // The error is reported here, and the null return keeps the camera callback from
            // passing anything on.
            viewModel.showError(LocalPhotoError.OPEN_FILE_ERROR)
            null
        }
    }

    companion object {
        private const val KEY_SOURCE = "local_photo_source"
        private const val JPEG_QUALITY = 90

        /**
         * The enum is stored by name, which onCreate turns back into the value.
         */
        fun create(source: LocalPhotoSource) = LocalPhotoPickerFragment().apply { arguments = bundleOf(KEY_SOURCE to source.name) }
    }
}
