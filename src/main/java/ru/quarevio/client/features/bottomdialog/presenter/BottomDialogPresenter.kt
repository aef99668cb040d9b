/*
 * Connects a bottom dialog's buttons and start event to its view: a click notifies the callbacks
 * before closing the view, and on start the view gets its message and button texts from the state.
 */
package ru.quarevio.client.features.bottomdialog.presenter

import androidx.lifecycle.LifecycleOwner
import ru.quarevio.BottomDialogCallbacks
import ru.quarevio.BottomDialogPresenterContract
import ru.quarevio.BottomDialogState
import ru.quarevio.BottomDialogView

class BottomDialogPresenter(
    private val view: BottomDialogView,
    private val state: BottomDialogState,
    private val callbacks: BottomDialogCallbacks
) : BottomDialogPresenterContract {

    override fun onCancelButtonClicked() {
        // The callbacks run even when the view is no longer added; only the close is skipped.
        callbacks.onCancelClicked()
        withAttachedView { close() }
    }

    override fun onSubmitButtonClicked() {
        callbacks.onSubmitClicked()
        withAttachedView { close() }
    }

    fun withAttachedView(block: BottomDialogView.() -> Unit) {
        if (view.isAdded) {
            view.block()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        withAttachedView {
            setMessage(state.message)
            setButtons(state.primaryButtonText, state.secondaryButtonText)
        }
    }
}
