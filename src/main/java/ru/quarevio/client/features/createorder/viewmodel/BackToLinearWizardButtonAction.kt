/*
 * Sets only the text resource of the single button in the back-to-linear-wizard dialog, with no
 * text style.
 */
package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

internal object BackToLinearWizardButtonAction : (ActionBuilder) -> Unit {
    override fun invoke(action: ActionBuilder) {
        with(action) {
            textRes = R.string.create_order_back_to_linear_wizard_dialog_button
        }
    }
}
