package ru.quarevio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType

/** Picks photos from the gallery for the screen that opened it (the chat) and tells that screen's listener. */
class ChooseFileDialog : DialogFragment() {

    private val referrer: Parcelable? get() = arguments?.getParcelable(ARG_REFERRER)

    private val listener: ChooseFileDependencies.Listener
        get() = ((parentFragment as HasComponentDependencies).getComponents()[ChooseFileDependencies::class.java] as ChooseFileDependencies).listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system's picker is the chooser: this fragment only waits for its answer.
        showsDialog = false
        if (savedInstanceState == null) {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, arguments?.getBoolean(ARG_MULTIPLE) == true)
            startActivityForResult(intent, REQUEST_GALLERY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_GALLERY) return
        val clip = data?.clipData
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
        if (resultCode == Activity.RESULT_OK && uris.isNotEmpty()) {
            listener.onLocalPhotosChosen(uris.map { it.toString() }, ChoosePhotoFromLocalType.GALLERY, referrer)
        } else {
            listener.onPhotoChooserCanceled(referrer)
        }
        dismissAllowingStateLoss()
    }

    companion object {
        private const val ARG_MULTIPLE = "arg_multiple"
        private const val ARG_REFERRER = "arg_referrer"
        private const val REQUEST_GALLERY = 3120

        fun newInstance(multiple: Boolean, referrer: Parcelable?) = ChooseFileDialog().apply {
            arguments = bundleOf(ARG_MULTIPLE to multiple, ARG_REFERRER to referrer)
        }
    }
}
