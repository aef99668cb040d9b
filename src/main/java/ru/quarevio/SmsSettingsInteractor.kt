package ru.quarevio

import androidx.annotation.StringRes
import org.joda.time.DateTime
import ru.quarevio.client.features.smssettings.data.SmsSettings

/** Loads and saves the SMS settings; the answers come to [SmsSettingsEvents]. */
interface SmsSettingsInteractor {
    fun loadSettings()
    fun saveSmsAllowed(isOn: Boolean)
    fun saveIntervals(from: DateTime, till: DateTime)
}
