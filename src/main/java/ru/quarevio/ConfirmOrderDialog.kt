package ru.quarevio

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ru.quarevio.client.R

/**
 * The paywall's confirmation before a preset is ordered; its texts come as a [BottomDialogState]
 * argument. The button confirms and dismissing declines, both told to the paywall that opened it.
 */
class ConfirmOrderDialog : DialogFragment() {
    private val callbacks: BottomDialogCallbacks?
        get() = (parentFragment as? PaywallComponent)?.getDialogCallbacks()

    private var confirmed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.confirm_order_dialog, container, false)
        val state = requireArguments().getParcelable<BottomDialogState>("ARG_MODULE_CONTEXT") ?: BottomDialogState()
        view.findViewById<TextView>(R.id.confirm_order_title).text = state.title
        view.findViewById<TextView>(R.id.confirm_order_description).text = state.description
        view.findViewById<TextView>(R.id.confirm_order_button).apply {
            text = state.buttonText
            setOnClickListener {
                confirmed = true
                callbacks?.onSubmitClicked()
                dismiss()
            }
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!confirmed) callbacks?.onCancelClicked()
    }

    companion object {
        val TAG: String = ConfirmOrderDialog::class.java.name
    }
}
