package ru.quarevio

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.client.R

/**
 * Chooses the files to add: photos or documents, one or several, from the system's picker. The chosen
 * addresses go to the listener of the opening fragment's [ChooseFileDependencies] (the chat), else to the fragment
 * that opened it as the result [REQUEST_KEY].
 */
class ChooseFileDialog : DialogFragment() {

    private val isMultiSelect get() = requireArguments().getBoolean(ARG_MULTI)
    private var isImage = true

    /** The system's picker is open: the chooser's list is gone, but this fragment waits for the answer. */
    private var picking = false

    private val pickOne = registerForActivityResult(object : ActivityResultContracts.GetContent() {
        override fun createIntent(context: Context, input: String) = super.createIntent(context, input).withFormats()
    }) { uri ->
        uri?.let { deliver(listOf(it.toString())) }
        picked()
    }
    private val pickMany = registerForActivityResult(object : ActivityResultContracts.GetMultipleContents() {
        override fun createIntent(context: Context, input: String) = super.createIntent(context, input).withFormats()
    }) { uris ->
        if (uris.isNotEmpty()) deliver(uris.map { it.toString() })
        picked()
    }

    /** The documents picker offers only the types of the allowed formats, where any are given. */
    private fun Intent.withFormats(): Intent {
        val types = requireArguments().getStringArrayList(ARG_FORMATS).orEmpty()
            .mapNotNull { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase()) }
        return if (isImage || types.isEmpty()) this else putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
    }

    private fun picked() {
        picking = false
        dismissAllowingStateLoss()
    }

    // A tapped row closes the list; the fragment itself stays until the picker answers.
    override fun onDismiss(dialog: DialogInterface) {
        if (!picking) super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sources = requireArguments().getStringArrayList(ARG_SOURCES)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.choose_file_title)
            .setItems(arrayOf(getString(R.string.choose_file_photo), getString(R.string.choose_file_document))) { _, which ->
                isImage = which == 0 && sources == null
                val type = if (isImage) "image/*" else "*/*"
                picking = true
                if (isMultiSelect) pickMany.launch(type) else pickOne.launch(type)
            }
            .create()
    }

    private fun deliver(paths: List<String>) {
        val dependencies = (parentFragment as? HasComponentDependencies)?.getComponents()?.get(ChooseFileDependencies::class.java)
        if (dependencies is ChooseFileDependencies) {
            return dependencies.listener.onLocalPhotosChosen(paths, ChoosePhotoFromLocalType.GALLERY, null)
        }
        setFragmentResult(REQUEST_KEY, bundleOf(KEY_PATHS to ArrayList(paths), KEY_IS_IMAGE to isImage))
    }

    companion object {
        const val REQUEST_KEY = "ChooseFileDialog"
        const val KEY_PATHS = "paths"
        const val KEY_IS_IMAGE = "isImage"
        private const val ARG_MULTI = "multi"
        private const val ARG_SOURCES = "sources"
        private const val ARG_FORMATS = "formats"

        /**
         * [sources]: the files offered so far, for the documents picker; null offers photos too. [formats]: the file
         * extensions that the documents picker offers; none offers all.
         */
        fun newInstance(isMultiSelect: Boolean, sources: List<String>?, formats: List<String> = emptyList()) = ChooseFileDialog().apply {
            arguments = bundleOf(ARG_MULTI to isMultiSelect, ARG_SOURCES to sources?.let(::ArrayList), ARG_FORMATS to ArrayList(formats))
        }
    }
}
