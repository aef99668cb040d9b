/*
 * Singleton KProperty1 that delegates to SettingsData's smsBundle, giving a named object that
 * reads the SmsSettingsBundle from a SettingsData.
 */
package ru.quarevio.client.features.settings.view

import kotlin.reflect.KProperty1
import ru.quarevio.SettingsContent
import ru.quarevio.client.features.settings.data.SmsSettingsBundle

private object SmsBundleProperty :
    KProperty1<SettingsContent.SettingsData, SmsSettingsBundle> by SettingsContent.SettingsData::smsBundle
