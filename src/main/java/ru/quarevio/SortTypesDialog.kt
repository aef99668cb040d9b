package ru.quarevio

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A titled list of sort types with the selected one checked; choosing one closes the dialog and
 * hands it to [onSortTypeSelected].
 */
class SortTypesDialog : DialogFragment() {

    /** Not kept across recreation: the screen that opens the dialog sets it again. */
    var onSortTypeSelected: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val sortTypes = args.getStringArrayList(KEY_SORT_TYPES).orEmpty()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setSingleChoiceItems(sortTypes.toTypedArray(), sortTypes.indexOf(args.getString(KEY_SELECTED))) { _, which ->
                dismiss()
                onSortTypeSelected?.invoke(sortTypes[which])
            }
            .create()
    }

    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_SORT_TYPES = "key_sort_types"
        private const val KEY_SELECTED = "key_selected"

        fun newInstance(title: String, sortTypes: ArrayList<String>, selected: String) = SortTypesDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putStringArrayList(KEY_SORT_TYPES, sortTypes)
                putString(KEY_SELECTED, selected)
            }
        }
    }
}
