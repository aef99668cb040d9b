/*
 * Settings keys for the splash and geo flows, declared as PreferenceKeys extensions; each getter
 * builds a new key object on every access, with the same name, serializer and default.
 */
package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/** A setting that reads as [defaultValue] until it is first written. */
class DefaultedSettingsKey<T>(name: String, serializer: KSerializer<T>, val defaultValue: T) :
    SettingsKey<T>(name, serializer)

val PreferenceKeys.ForceReturnToOldAppDialogShown get() = DefaultedSettingsKey("force_return_to_old_app_dialog_shown", Boolean.serializer(), false)
val PreferenceKeys.NewAppEnabled get() = DefaultedSettingsKey("new_app_enabled", Boolean.serializer(), false)
val PreferenceKeys.OtherCountryWarningAccepted get() = DefaultedSettingsKey("other_country_warning_accepted", Boolean.serializer(), false)
val PreferenceKeys.CityDetectedByIp get() = DefaultedSettingsKey("city_detected_by_ip", Boolean.serializer(), false)
/**
 * Both time keys default to 0L, so a now-minus-stored difference taken before the first write
 * spans the whole time since the epoch.
 */
val PreferenceKeys.CityByIpPopupDeclinedTime get() = DefaultedSettingsKey("city_by_ip_popup_declined_time", Long.serializer(), 0L)
val PreferenceKeys.LastUpdateAskedTime get() = DefaultedSettingsKey("last_update_asked_time", Long.serializer(), 0L)
