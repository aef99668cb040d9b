/*
 * Reads the title, the sorts and the current sort from its arguments and shows the sorts as a
 * single-choice list. A tap hands the chosen sort to the listener and then dismisses the dialog.
 */
package ru.quarevio

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ru.quarevio.client.repositories.profiles.data.ListingSort

/** The listing's sorts to choose from, the current one checked. */
class SortDialog : DialogFragment() {

    /**
     * This is not stored in the arguments, so it is null after the dialog is recreated, and taps
     * reach no one until it is set again.
     */
    var sortSelectListener: SortSelectListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        @Suppress("DEPRECATION")
        val sorts = args.getParcelableArrayList<ListingSort>(ARG_SORTS).orEmpty()
        @Suppress("DEPRECATION")
        val current = args.getParcelable<ListingSort>(ARG_CURRENT)
        // indexOf compares sorts with equals. When the current sort is not in the list it returns
        // -1, and the list shows no item checked.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setSingleChoiceItems(sorts.map { it.title }.toTypedArray(), sorts.indexOf(current)) { dialog, which ->
                sortSelectListener?.onSortSelected(sorts[which])
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        /**
         * These argument keys are shared by newInstance, which writes them, and onCreateDialog,
         * which reads them.
         */
        private const val ARG_TITLE = "arg_title"
        private const val ARG_SORTS = "arg_sorts"
        private const val ARG_CURRENT = "arg_current"

        fun newInstance(title: String, sorts: ArrayList<ListingSort>, current: ListingSort) = SortDialog().apply {
            arguments = bundleOf(ARG_TITLE to title, ARG_SORTS to sorts, ARG_CURRENT to current)
        }
    }
}
