/*
 * Configures the given ActionBuilder by setting its textRes to the string resource
 * R.string.dialog_force_return_button.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

internal object OnProcessDeepLinkParams : (ActionBuilder) -> Unit {
    override fun invoke(builder: ActionBuilder) {
        builder.textRes = R.string.dialog_force_return_button
    }
}
