/*
 * Singleton KProperty1 that forwards get, name and the other reflective members to SettingsData's
 * emailSettingsData property, so a named object can stand where that property reference is
 * expected.
 */
package ru.quarevio.client.features.settings.view

import kotlin.reflect.KProperty1
import ru.quarevio.SettingsContent
import ru.quarevio.client.features.settings.data.EmailSettingsData

private object EmailSettingsDataProperty :
    KProperty1<SettingsContent.SettingsData, EmailSettingsData> by SettingsContent.SettingsData::emailSettingsData
