/*
 * Fills in the non-cancelable unsupported-country dialog with a title, a message and two buttons.
 * It uses the geo_by_ip tags, so SplashRouterImpl answers them with the callbacks given to
 * showGeoByIpDialog.
 */
package ru.quarevio.client.activities.splash.router

import ru.quarevio.DialogBuilder
import ru.quarevio.DialogFactory
import ru.quarevio.client.R

internal object UnsupportedCountryDialogBuilder : (DialogBuilder) -> Unit {

    private const val TAG_GEO_BY_IP_ACTION_OK = "geo_by_ip_primary_action"
    private const val TAG_GEO_BY_IP_ACTION_CANCEL = "geo_by_ip_secondary_action"

    override fun invoke(b: DialogBuilder) {
        b.cancelable = false
        b.titleRes = R.string.splash_unsupported_country_title
        b.messageRes = R.string.splash_unsupported_country_message
        DialogFactory.addAction(b, TAG_GEO_BY_IP_ACTION_OK, UnsupportedCountryPrimaryButtonBuilder)
        DialogFactory.addAction(b, TAG_GEO_BY_IP_ACTION_CANCEL, UnsupportedCountrySecondaryButtonBuilder)
    }
}
