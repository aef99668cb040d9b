/*
 * Singleton KProperty1 that delegates to SettingsData's resetSubscriptionState, giving a named
 * object for reading that SubscriptionState from any SettingsData.
 */
package ru.quarevio.client.features.settings.view

import kotlin.reflect.KProperty1
import ru.quarevio.SettingsContent
import ru.quarevio.client.features.settings.data.SubscriptionState

private object ResetSubscriptionStateProperty :
    KProperty1<SettingsContent.SettingsData, SubscriptionState> by SettingsContent.SettingsData::resetSubscriptionState
