/*
 * Singleton KProperty1 that forwards every call to SettingsData's subscriptionInfo list through
 * interface delegation.
 */
package ru.quarevio.client.features.settings.view

import kotlin.reflect.KProperty1
import ru.quarevio.SettingsContent

private object SubscriptionInfoProperty :
    KProperty1<SettingsContent.SettingsData, List<*>> by SettingsContent.SettingsData::subscriptionInfo
