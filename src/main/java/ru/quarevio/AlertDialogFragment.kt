/*
 * The dialog is rebuilt from its arguments bundle each time it is created; a tap's result is
 * resolved from the tapped tag and sent to the first host that can take it.
 */
package ru.quarevio

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionGroup
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.client.features.dialog.view.AlertDialogItemClick
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/**
 * An alert made by DialogBuilder. A tap on an action closes it and gives the action's tag and
 * result to the screen that opened it: the parent fragment's view output, else the activity.
 */
class AlertDialogFragment : DialogFragment() {

    /**
     * Read anew from the arguments on each access; throws if the fragment was made without
     * newInstance's bundle.
     */
    private val args: AlertDialogArgs
        get() = requireNotNull(requireArguments().getParcelable(ARGS))

    /**
     * Reads args only when create runs, so the arguments must be set by then.
     */
    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            AlertDialogViewModel(args, MessageHandler(::deliver)) as T
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = args
        isCancelable = args.cancelable
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_alert, null)
        view.findViewById<MBoldTextView>(R.id.dialog_alert_title).apply {
            // Text wins over the resource; the view hides when both are missing or empty.
            text = args.title ?: args.titleRes?.let(::getString)
            isVisible = !text.isNullOrEmpty()
        }
        view.findViewById<MRegularTextView>(R.id.dialog_alert_message).apply {
            text = args.message ?: args.messageRes?.let(::getString)
            isVisible = !text.isNullOrEmpty()
        }
        view.findViewById<ActionGroup>(R.id.dialog_alert_actions).apply {
            setActions(args.actions.map { ActionItem(it.tag, it.text, textRes = it.textRes, type = it.style) })
            setUniversalListener(AlertDialogItemClick(this@AlertDialogFragment))
        }
        return AlertDialog.Builder(requireContext(), R.style.ViewAlertDialog).setView(view).create()
    }

    private fun deliver(key: String, resultKey: String?) {
        val args = args
        // Tapped action's result, else the dialog's, else EmptyDialogResult; for example, a tag
        // whose result is null on a dialog with result R gives R.
        val result = args.actions.firstOrNull { it.tag == key }?.result ?: args.result ?: EmptyDialogResult
        // Host order: parent's view output, parent's presenter, the parent, the activity, then the
        // activity's router; when none is found, nothing is sent.
        val host = (parentFragment as? PresenterOwner)?.viewOutput ?: (parentFragment as? LegacyPresenterFragment)?.providePresenter() as? NavigationResult
            ?: parentFragment as? NavigationResult ?: activity as? NavigationResult ?: (activity as? FragmentHost)?.router
        host?.onMessage(key, result)
    }

    companion object {
        private const val ARGS = "alert_dialog_args"

        /**
         * Keeps args in the arguments bundle, which the framework restores when it recreates the
         * fragment.
         */
        fun newInstance(args: AlertDialogArgs) = AlertDialogFragment().apply { arguments = bundleOf(ARGS to args) }
    }
}
