/*
 * Shows a read-only titled list in an AlertDialog. newInstance stores the title and lines in the
 * fragment's arguments, and onCreateDialog reads them back under the same private keys, so a
 * fragment the system recreates builds the same dialog again.
 */
package ru.quarevio

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/** A dialog with a title over a plain list of lines. */
class ListDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws unless arguments were set, as newInstance does.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setItems(args.getStringArrayList(ARG_ITEMS).orEmpty().toTypedArray(), null)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        const val TAG = "ListDialogFragment"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_ITEMS = "arg_items"

        fun newInstance(title: String, items: List<String>) = ListDialogFragment().apply {
            arguments = bundleOf(ARG_TITLE to title, ARG_ITEMS to ArrayList(items))
        }
    }
}
