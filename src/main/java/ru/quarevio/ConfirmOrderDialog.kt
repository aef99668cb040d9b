/*
 * The confirmed flag separates the two outcomes: pressing the button sets it before the presenter
 * is told, so the dismissal that follows reports no cancel, while any other dismissal reports one.
 * The presenter is built lazily, after the view exists, because its view callbacks look up text
 * views through requireView; it also observes the fragment's lifecycle.
 */
package ru.quarevio

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ru.quarevio.client.R
import ru.quarevio.client.features.bottomdialog.presenter.BottomDialogPresenter

/**
 * The paywall's confirmation before a preset is ordered; its texts come as a [BottomDialogState]
 * argument, shown by the confirm sheet's presenter. The button confirms and dismissing declines, both told to the
 * paywall that opened it.
 */
class ConfirmOrderDialog : DialogFragment() {
    /**
     * Read on each call, so events go to whatever parent is attached at that moment; when the
     * parent is not a PaywallComponent this is null and the clicks go nowhere.
     */
    private val callbacks: BottomDialogCallbacks?
        get() = (parentFragment as? PaywallComponent)?.getDialogCallbacks()

    private var confirmed = false

    /**
     * With no parcelable under that key, an empty default state is used instead of failing.
     */
    private val state by lazy { requireArguments().getParcelable<BottomDialogState>("ARG_MODULE_CONTEXT") ?: BottomDialogState() }

    private val presenter by lazy {
        BottomDialogPresenter(object : BottomDialogView {
            override val isAdded get() = this@ConfirmOrderDialog.isAdded
            override fun setMessage(message: String?) { requireView().findViewById<TextView>(R.id.confirm_order_description).text = message }
            // Only the primary text is shown; the secondary text is dropped.
            override fun setButtons(primary: String?, secondary: String?) { requireView().findViewById<TextView>(R.id.confirm_order_button).text = primary }
            override fun close() = dismiss()
        }, state, object : BottomDialogCallbacks {
            override fun onSubmitClicked() { callbacks?.onSubmitClicked() }
            override fun onCancelClicked() { callbacks?.onCancelClicked() }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.confirm_order_dialog, container, false)
        view.findViewById<TextView>(R.id.confirm_order_title).text = state.title
        view.findViewById<TextView>(R.id.confirm_order_button).setOnClickListener {
            confirmed = true
            presenter.onSubmitButtonClicked()
        }
        lifecycle.addObserver(presenter)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!confirmed) presenter.onCancelButtonClicked()
    }

    companion object {
        val TAG: String = ConfirmOrderDialog::class.java.name
    }
}
