/*
 * Shows a smiles picker. Choosing one replaces the stored answers with that id as text, clears
 * changed and notifies the controller.
 */
package feedback.ui

import androidx.compose.runtime.Composable

internal class SmilesField(
    field: FeedbackItem
) : BaseFieldComponent(field) {

    private val onSmileSelected : (Int) -> Unit = { id ->
        answer.answers.clear()
        answer.answers.add(id.toString())
        changed = false
        controller.onFieldUpdated(this)
    }

    @Composable
    override fun OnComposeContent() {

        SmilesPicker(onSmileSelected)
    }
}
