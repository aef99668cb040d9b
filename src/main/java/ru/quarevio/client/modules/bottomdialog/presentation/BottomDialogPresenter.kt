/*
 * Shows a bottom dialog and routes its two buttons to the paywall component. onStart fills the
 * view with the header, title and message from the state. Each button runs its matching action
 * first and then dismisses the dialog. Every view call goes through withView, so the view is left
 * alone while it is not added.
 */
package ru.quarevio.client.modules.bottomdialog.presentation

import androidx.lifecycle.LifecycleOwner
import ru.quarevio.BottomDialogContract
import ru.quarevio.BottomDialogState
import ru.quarevio.BottomDialogView
import ru.quarevio.PaywallComponent

class BottomDialogPresenter(
    private val view: BottomDialogView,
    private val state: BottomDialogState,
    private val actions: PaywallComponent
) : BottomDialogContract {

    override fun onCancelButtonClicked() {
        // The action runs even when the view is no longer added; only the dismiss is skipped then.
        actions.onCancel()
        withView { dialog ->
            dialog.dismiss()
        }
    }

    override fun onSubmitButtonClicked() {
        actions.onSubmit()
        withView { dialog ->
            dialog.dismiss()
        }
    }

    // Runs the action only while the dialog is attached
    fun withView(action: (BottomDialogView) -> Unit) {
        view.takeIf { it.isAdded() }?.let { action(it) }
    }

    override fun onStart(owner: LifecycleOwner) {
        withView { view ->
            view.showHeader(state.header)
            view.showContent(
                title = state.title,
                message = state.message
            )
        }
    }
}
