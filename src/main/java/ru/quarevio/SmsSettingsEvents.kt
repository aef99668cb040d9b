/*
 * Each load or save call has a success callback and an error callback. The save callbacks also
 * carry back the switch value or the interval that was asked for, next to the server's saved flag.
 */
package ru.quarevio

import androidx.annotation.StringRes
import org.joda.time.DateTime
import ru.quarevio.client.features.smssettings.data.SmsSettings

/** The answers of [SmsSettingsInteractor]. */
interface SmsSettingsEvents {
    fun onLoadSmsNotificationsSettingsSuccess(settings: SmsSettings)
    fun onLoadSmsNotificationsSettingsError(e: Throwable)
    fun onSaveSmsNotificationsAllowedSuccess(saved: Boolean, isChecked: Boolean)
    fun onSaveSmsAllowedError(e: Throwable, isChecked: Boolean)
    fun onSaveIntervalsSuccess(saved: Boolean, from: DateTime, till: DateTime)
    fun onSaveIntervalsError(e: Throwable)
}
