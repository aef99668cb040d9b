/*
 * Fills in the change-geo dialog with a title naming the city from the event, no cancel option,
 * and two buttons whose tags SplashRouterImpl maps back to the stored change-geo callbacks.
 */
package ru.quarevio.client.activities.splash.router

import ru.quarevio.DialogBuilder
import ru.quarevio.DialogFactory
import ru.quarevio.SplashEvent
import ru.quarevio.client.R
import ru.quarevio.client.activities.splash.SplashActivity

internal class ChangeGeoDialogBuilder(
    private val activity: SplashActivity,
    private val event: SplashEvent
) : (DialogBuilder) -> Unit {

    override fun invoke(b: DialogBuilder) {
        // The event must be a SplashEvent.ChangeGeo, since any other subtype makes this cast throw
        // ClassCastException.
        b.title = activity.getString(
            R.string.splash_geo_popup_title,
            (event as SplashEvent.ChangeGeo).city
        )
        b.cancelable = false
        DialogFactory.addAction(b, TAG_CHANGE_GEO_ACTION_OK, ChangeGeoPrimaryButtonBuilder)
        DialogFactory.addAction(b, TAG_CHANGE_GEO_ACTION_CANCEL, ChangeGeoSecondaryButtonBuilder)
    }

    private companion object {
        private const val TAG_CHANGE_GEO_ACTION_OK = "change_geo_primary_action"
        private const val TAG_CHANGE_GEO_ACTION_CANCEL = "change_geo_secondary_action"
    }
}
