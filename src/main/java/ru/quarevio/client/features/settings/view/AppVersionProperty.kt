/*
 * Singleton KProperty1 that forwards every call to SettingsData's appVersion property through
 * interface delegation.
 */
package ru.quarevio.client.features.settings.view

import kotlin.reflect.KProperty1
import ru.quarevio.SettingsContent

private object AppVersionProperty : KProperty1<SettingsContent.SettingsData, String> by SettingsContent.SettingsData::appVersion
