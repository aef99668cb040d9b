/*
 * Sets the label and the M_REGULAR text style of the change-geo dialog's secondary button, which
 * SplashRouterImpl routes to the secondary callback.
 */
package ru.quarevio.client.activities.splash.router

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

internal object ChangeGeoSecondaryButtonBuilder : (ActionBuilder) -> Unit {

    override fun invoke(action: ActionBuilder) {
        action.textRes = R.string.splash_geo_popup_secondary_button
        action.textStyle = ActionTextStyle.M_REGULAR
    }
}
