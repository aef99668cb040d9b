package ru.quarevio

import android.app.Dialog
import android.os.Bundle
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

    private val pickOne = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { deliver(listOf(it.toString())) }
    }
    private val pickMany = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) deliver(uris.map { it.toString() })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sources = requireArguments().getStringArrayList(ARG_SOURCES)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.choose_file_title)
            .setItems(arrayOf(getString(R.string.choose_file_photo), getString(R.string.choose_file_document))) { _, which ->
                isImage = which == 0 && sources == null
                val type = if (isImage) "image/*" else "*/*"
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

        /** [sources]: the files offered so far, for the documents picker; null offers photos too. */
        fun newInstance(isMultiSelect: Boolean, sources: List<String>?) = ChooseFileDialog().apply {
            arguments = bundleOf(ARG_MULTI to isMultiSelect, ARG_SOURCES to sources?.let(::ArrayList))
        }
    }
}
