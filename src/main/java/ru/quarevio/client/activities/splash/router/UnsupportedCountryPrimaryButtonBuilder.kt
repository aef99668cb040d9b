/*
 * Sets only the label of the unsupported-country dialog's primary button and leaves other
 * ActionBuilder settings untouched.
 */
package ru.quarevio.client.activities.splash.router

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

internal object UnsupportedCountryPrimaryButtonBuilder : (ActionBuilder) -> Unit {

    override fun invoke(action: ActionBuilder) {
        action.textRes = R.string.splash_unsupported_country_primary_button
    }
}
