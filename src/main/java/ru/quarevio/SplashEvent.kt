/*
 * Sealed events, each carrying only the data its handling needs; as plain classes, two events
 * never compare equal.
 */
package ru.quarevio

import android.content.Intent

/** What the splash's router asks its activity to show or open. */
sealed class SplashEvent {
    class ForceReturn : SplashEvent()

    class ChangeGeo(val city: String) : SplashEvent()

    class GeoByIp : SplashEvent()

    /**
     * The fields match SplashNavigator.showDialog's parameters in order, so a handler can pass
     * them straight through.
     */
    class Dialog(
        val title: String,
        val message: String,
        val cancelable: Boolean,
        val primaryAction: (() -> Unit)?,
        val secondaryAction: (() -> Unit)?,
        val tertiaryAction: (() -> Unit)?,
    ) : SplashEvent()

    class Navigate(val intent: Intent, val shouldFinish: Boolean) : SplashEvent()
}
