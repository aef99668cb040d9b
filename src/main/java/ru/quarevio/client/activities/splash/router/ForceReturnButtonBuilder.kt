/*
 * Sets only the label of the force-return dialog's single button and leaves other ActionBuilder
 * settings untouched.
 */
package ru.quarevio.client.activities.splash.router

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

internal object ForceReturnButtonBuilder : (ActionBuilder) -> Unit {

    override fun invoke(action: ActionBuilder) {
        action.textRes = R.string.dialog_force_return_button
    }
}
