package ru.quarevio

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A modal spinner that a screen shows while a request runs; cancelling it tells a [CancelListener] parent. */
class ProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setView(ProgressBar(requireContext())).create()

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        (parentFragment as? CancelListener)?.onCancel()
    }

    companion object {
        @JvmField
        val TAG: String = ProgressDialogFragment::class.java.name

        @JvmStatic
        fun newInstance() = ProgressDialogFragment()
    }
}
