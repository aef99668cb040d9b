/*
 * Handles a click on an alert dialog item: a view tagged with a String sends that tag and the view
 * model's result key to the view model's message handler, then closes the dialog.
 */
package ru.quarevio.client.features.dialog.view

import android.view.View
import androidx.lifecycle.ViewModelProvider
import ru.quarevio.AlertDialogFragment
import ru.quarevio.AlertDialogViewModel

internal class AlertDialogItemClick(
    private val fragment: AlertDialogFragment,
) : (View) -> Unit {

    override fun invoke(view: View) {
        val value = view.tag

        // Views with no tag or a non-String tag are ignored, and the dialog stays open.
        when (value) {
            is String -> {
                // ViewModelProvider scoped to the fragment returns the existing view model
                // instance if there is one, so the handler sees the dialog's own arguments.
                ViewModelProvider(fragment, fragment.viewModelFactory)
                    .get(AlertDialogViewModel::class.java)
                    .apply {
                        messageHandler.onMessage(key = value, resultKey = arguments.resultKey)
                    }

                fragment.dismiss()
            }
        }
    }
}
