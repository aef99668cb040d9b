/*
 * A no-argument action that marks the owner as waiting for geo settings, then opens the system
 * location-source settings screen.
 */
package ru.quarevio.client.wizard.old

import android.content.Context
import android.content.Intent

import ru.quarevio.MapViewCallbackImplOld

class EnableGeoSettingsAction(
    private val owner: MapViewCallbackImplOld,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        this.owner.isWaitingForGeoSettings = true
        context.startActivity(
            Intent(
                "android.settings.LOCATION_SOURCE_SETTINGS"
            )
        )
    }
}
